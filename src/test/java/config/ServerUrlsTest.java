package config;

import static org.junit.Assert.assertEquals;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulenetrequest.ServiceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlsTest {

    @Test
    public void rotationMovesToTheNextHostAndEveryReaderFollows() {
        String first = ServerUrls.apiHosts[0];
        String second = ServerUrls.apiHosts[1];
        ServerUrls.updateServerHost("https://" + first + "/index.php/api");
        assertEquals("https://" + second + "/index.php/api", ServerUrls.getApiBaseUrl());
        // the module's own API class reads the same saved setting
        assertEquals(ServerUrls.getApiBaseUrl(), ServiceApi.getServiceUrl());
        assertEquals("https://" + second, ServerUrls.getApiOrigin());

        // the last host wraps to the first; an unknown host goes to the last, from which the
        // rotation restarts
        String last = ServerUrls.apiHosts[ServerUrls.apiHosts.length - 1];
        ServerUrls.updateServerHost("https://" + last + "/x");
        assertEquals("https://" + first + "/index.php/api", ServerUrls.getApiBaseUrl());
        ServerUrls.updateServerHost("https://unknown.test/x");
        assertEquals("https://" + last + "/index.php/api", ServerUrls.getApiBaseUrl());
    }

    @Test
    public void onlyKnownHostsAreSelectedAndALocalBaseKeepsItsPort() {
        ServerUrls.selectServer("https://" + ServerUrls.apiHosts[2] + "/index.php/api/");
        assertEquals("https://" + ServerUrls.apiHosts[2] + "/index.php/api", ServerUrls.getApiBaseUrl());
        ServerUrls.selectServer("https://unknown.test/index.php/api/");
        assertEquals("https://" + ServerUrls.apiHosts[2] + "/index.php/api", ServerUrls.getApiBaseUrl());
        UserPreferenceDefault.save("MYUSESERVICEv2", "http://127.0.0.1:8123/index.php/api");
        assertEquals("http://127.0.0.1:8123", ServerUrls.getApiOrigin());
        assertEquals("http://127.0.0.1:8123/admin/upload/getPcData", ServerUrls.getPcDataUrl());
    }
}
