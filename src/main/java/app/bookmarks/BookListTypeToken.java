/*
 * Gson type token that captures ArrayList<BookGeckoBean>, so getType() gives the generic list type
 * used when parsing the downloaded JSON.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BookListTypeToken extends TypeToken<ArrayList<BookGeckoBean>> {
    final BookmarkDownloadCallback callback;

    BookListTypeToken(final BookmarkDownloadCallback callback) {
        super();
        this.callback = callback;
    }
}
