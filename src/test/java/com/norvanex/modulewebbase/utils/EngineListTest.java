package com.norvanex.modulewebbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The search engine list comes from the app's backend, with the user's own engines kept after it.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineListTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void serverEnginesReplaceTheBuiltInOnesAndUserEnginesStay() throws Exception {
        server.addEngine("Local", "https://search.test/?q=%s", "https://search.test/pc?q=%s", "", "");
        UserPreferenceDefault.save("engine_0", "Mine$https://mine.test/?q=");
        EnigineMsgUtil util = new EnigineMsgUtil(BaseApplication.getAppContext());
        // four built-ins, the user's engine and the trailing edit entry until the server answers
        assertEquals(6, util.getEngineList().size());

        EnigineMsgUtil.getNet = false; // fetched once per process: another test in this JVM may have done it
        util.ruleWeb();
        long end = System.currentTimeMillis() + 5000;
        while (util.getEngineList().size() != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<SearchEnigneBean> engines = util.getEngineList();
        assertEquals(3, engines.size());
        assertEquals("https://search.test/?q=%s", engines.get(0).getUrl());
        assertEquals("Mine", engines.get(1).getName());
        assertEquals("https://mine.test/?q=%s", engines.get(1).getUrl());
        // the list is cached for the next start
        assertTrue(BaseMmkv.read("enginecache", "").contains("search.test"));
    }

    @Test
    public void aSavedEngineWithoutAnAddressIsLeftOut() {
        UserPreferenceDefault.save("engine_0", "Mine$https://mine.test/?q=\nBroken$");
        List<SearchEnigneBean> engines = new EnigineMsgUtil(BaseApplication.getAppContext()).getEngineList();
        // four built-ins, the user's good engine and the trailing edit entry
        assertEquals(6, engines.size());
        assertEquals("Mine", engines.get(4).getName());
        assertEquals(BaseApplication.getAppContext().getString(com.norvanex.modulewebbase.R.string.edit_jk), engines.get(5).getName());
    }
}
