package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.activitys.BasePasswordBackActivity;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import com.opencsv.CSVWriter;

import org.mozilla.geckoview.Autocomplete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import browser.utils.PwCsvRiansTool;

/**
 * The password manager (started by name from IntentUtil.goPassWord): the settings of
 * BasePasswordBackActivity, the saved logins (edit, delete) and CSV import and export.
 */
public class PassWordActivity extends BasePasswordBackActivity {
    private static final int REQUEST_IMPORT = 1103;

    // rows of the saved-login list: store key and entry
    private final ArrayList<String> keys = new ArrayList<>();
    private final ArrayList<Autocomplete.LoginEntry> entries = new ArrayList<>();

    @Override
    protected void onSettleAction(int type) {
        if (type == 1) {
            showPasswords();
        } else if (type == 2) {
            showBlocked();
        } else if (type == 6) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            startActivityForResult(intent, REQUEST_IMPORT);
        } else {
            super.onSettleAction(type);
        }
    }

    public void showPasswords() {
        keys.clear();
        entries.clear();
        for (String md5key : MyUtils.getPassWordList()) {
            for (Autocomplete.LoginEntry entry : PassWordUtil.getPwByKey("MKWVL" + md5key)) {
                keys.add("MKWVL" + md5key);
                entries.add(entry);
            }
        }
        topListView.setVisibility(View.GONE);
        if (!(settleRecycler.getAdapter() instanceof EntryAdapter)) {
            settleRecycler.setLayoutManager(new LinearLayoutManager(this));
            settleRecycler.setAdapter(new EntryAdapter());
        } else {
            settleRecycler.getAdapter().notifyDataSetChanged();
        }
        showSettleList();
    }

    // the sites saving was refused for ("never"); deleting a row offers saving there again
    public void showBlocked() {
        ArrayList<String> sites = PassWordUtil.getBlockList();
        topListView.setVisibility(View.GONE);
        settleRecycler.setLayoutManager(new LinearLayoutManager(this));
        settleRecycler.setAdapter(new BlockAdapter(sites));
        showSettleList();
    }

    private void edit(int position) {
        Autocomplete.LoginEntry old = entries.get(position);
        EditText user = new EditText(this);
        user.setHint(R.string.pw_username);
        user.setText(old.username);
        EditText password = new EditText(this);
        password.setHint(R.string.pw_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText(old.password);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(user);
        box.addView(password);
        new AlertDialog.Builder(this)
                .setTitle(old.origin)
                .setView(box)
                .setPositiveButton(R.string.sure, (d, w) -> {
                    if (TextUtils.isEmpty(user.getText())) {
                        return;
                    }
                    PassWordUtil.deletePw(old, keys.get(position));
                    PassWordUtil.deleteList.clear();
                    PassWordUtil.addPw(new Autocomplete.LoginEntry.Builder()
                            .origin(old.origin)
                            .formActionOrigin(old.formActionOrigin)
                            .username(user.getText().toString())
                            .password(password.getText().toString())
                            .build());
                    showPasswords();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void importCsv(String path) {
        ArrayList<Integer> skipped = new ArrayList<>();
        List<AutoFillBean> beans = PwCsvRiansTool.importAutoFillBeans(path, skipped);
        PassWordUtil.deleteList.clear();
        for (AutoFillBean bean : beans) {
            PassWordUtil.addPw(new Autocomplete.LoginEntry.Builder()
                    .guid(bean.getSId())
                    .origin(bean.getLoginUrl())
                    .formActionOrigin(bean.getLoginUrl())
                    .username(bean.getLoginName())
                    .password(bean.getPassword())
                    .build());
        }
        Toast.makeText(this, getString(R.string.pw_import_result, beans.size(), skipped.toString()),
                Toast.LENGTH_LONG).show();
        showPasswords();
    }

    private void exportCsv() {
        File file = new File(getExternalFilesDir(null), "passwords.csv");
        try (CSVWriter writer = new CSVWriter(new FileWriter(file))) {
            writer.writeNext(new String[]{"url", "username", "password"});
            for (AutoFillBean bean : PassWordUtil.getAll()) {
                writer.writeNext(new String[]{bean.getLoginUrl(), bean.getLoginName(), bean.getPassword()});
            }
            Toast.makeText(this, getString(R.string.pw_export_done, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1102) {
            // the device credential asked for by the export row
            exportCsv();
        } else if (requestCode == REQUEST_IMPORT && data != null && data.getData() != null) {
            File copy = new File(getCacheDir(), "import.csv");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                return;
            }
            importCsv(copy.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        if (settleRecycler.getVisibility() == View.VISIBLE) {
            showTopList(0);
        } else {
            super.onBackPressed();
        }
    }

    private class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pw_settle, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Autocomplete.LoginEntry entry = entries.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_url)).setText(entry.origin);
            ((TextView) item.findViewById(R.id.tv_nickname)).setText(entry.username);
            ((TextView) item.findViewById(R.id.tv_pw)).setText("••••••");
            item.findViewById(R.id.ll_root).setOnClickListener(v -> edit(holder.getAdapterPosition()));
            item.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                PassWordUtil.deletePw(entries.get(at), keys.get(at));
                showPasswords();
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    private class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<String> sites;

        BlockAdapter(ArrayList<String> sites) {
            this.sites = sites;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pw_settle, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_url)).setText(sites.get(position));
            item.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                sites.remove(holder.getAdapterPosition());
                UserPreference.save("SAVEPWBLOCK", AppAllUseUtil.getInstance().getGson().toJson(new HashSet<>(sites)));
                showBlocked();
            });
        }

        @Override
        public int getItemCount() {
            return sites.size();
        }
    }
}
