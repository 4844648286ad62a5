package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import anywheresoftware.b4a.objects.streams.File;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static String tables(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery(
                "SELECT group_concat(name, ',') FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' ORDER BY name)", null)) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void launcherOpensTheFiveDatabasesAndShowsTheStartButtons() {
        Device d = Fixture.app();
        assertEquals(main.class, d.current().getClass());
        String root = File.getDirRootExternal();
        assertEquals("Kontra,Setup,Tovar,Zakaz,ZakazT", tables(root + "/Torgp_1.db"));
        assertEquals("Prod", tables(root + "/Torgpp_1.db"));
        assertEquals("D_Vozvrat,D_Vozvrat_T,S_DOLGI,VozvrT", tables(root + "/Torgpv_1.db"));
        assertEquals("Akcii_B,Akcii_D,Akcii_N", tables(root + "/Torgpa_1.db"));
        assertEquals("SkiKli", tables(root + "/mj_mis/mis_skkl.dbb"));
        String screen = d.show();
        assertTrue(screen, screen.contains("Button_Zakaz: Новый заказ"));
        assertTrue(screen, screen.contains("Button_Vozvrat: Возвраты"));
        assertTrue(screen, screen.contains("Button_Obmen: Обмен"));
    }

    @Test
    public void startReadsTheSettingsTheExchangeStored() {
        Fixture.loaded();
        Device d = Device.start();
        assertEquals("00000000-0000-0000-0000-000000000000", starter._pvt_uid);
        assertEquals("1", starter._pg_vakcii);
        assertEquals("1", starter._pg_vskidka);
        assertEquals("1", starter._gp_skidki_klientov);
    }
}
