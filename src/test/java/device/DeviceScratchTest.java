package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceScratchTest {
    @Test
    public void walk() throws Exception {
        kpk.KpkServer s = kpk.KpkServer.start(0, java.nio.file.Paths.get("src/test/resources/serverdata"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + s.port());
        try {
            long t = System.currentTimeMillis();
            Device d = Device.start();
            System.out.println("start took " + (System.currentTimeMillis() - t));
            System.out.print(d.show());
            d.tap("Button_Obmen");
            System.out.print(d.show());
        } finally {
            s.stop();
        }
    }
}
