// Stand-in for the kongzue DialogV3 library (not served): list of icon items over android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class ShareDialog extends BaseDialog {

    public interface OnItemClickListener {
        // Returns true to keep the dialog open.
        boolean onClick(ShareDialog shareDialog, int index, Item item);
    }

    public static class Item {

        private final int pos;
        private final int icon;
        private final String text;

        public Item(int pos, Context context, int icon, String text) {
            this.pos = pos;
            this.icon = icon;
            this.text = text;
        }

        public int getPos() {
            return pos;
        }
    }

    private final List<Item> items;
    private final OnItemClickListener onItemClickListener;
    private String title;

    private ShareDialog(AppCompatActivity context, List<Item> items, OnItemClickListener listener) {
        super(context);
        this.items = items;
        onItemClickListener = listener;
    }

    public static ShareDialog show(AppCompatActivity context, List<Item> items, OnItemClickListener listener) {
        ShareDialog d = new ShareDialog(context, items, listener);
        d.show();
        return d;
    }

    public ShareDialog setTitle(int title) {
        this.title = context.getString(title);
        return this;
    }

    @Override
    protected Dialog create() {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<Item>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Item item = items.get(position);
                view.setText(item.text);
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                view.setCompoundDrawablePadding(view.getPaddingLeft());
                return view;
            }
        });
        list.setOnItemClickListener((parent, view, i, id) -> {
            if (!onItemClickListener.onClick(this, i, items.get(i))) {
                doDismiss();
            }
        });
        return new AlertDialog.Builder(context).setTitle(title).setView(list).create();
    }
}
