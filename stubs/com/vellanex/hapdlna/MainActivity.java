// Stand-in for the hapdlna cast module (a DLNA device picker, not served): started by name with
// the extra "media_url", it lists the renderers on the network (here one plain stand-in device)
// and hands the chosen one the URL.
package com.vellanex.hapdlna;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /** A renderer on the network; playing is the last URL it was handed. */
    public static class Device {
        public final String name;
        public String playing;

        Device(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final List<Device> devices = new ArrayList<>();

    static {
        devices.add(new Device("Living room TV"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("media_url");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices));
        list.setOnItemClickListener((parent, view, position, id) -> {
            devices.get(position).playing = url;
            Toast.makeText(this, devices.get(position).name, Toast.LENGTH_SHORT).show();
            finish();
        });
        setContentView(list);
    }
}
