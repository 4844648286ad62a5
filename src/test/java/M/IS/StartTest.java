/*
 * Drives the launcher and settings screens through Device and checks both the rendered screen text
 * and what ends up in the SQLite files and the starter's static fields. tables() reads a database
 * file directly, so the first test checks the schema the launch left on disk. The later tests
 * restart with Device.start(), which clears the process statics first. A setting seen after that
 * restart therefore had to come back from storage.
 */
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
    /**
     * Opens the file read-only and joins the user table names alphabetically with commas, so each
     * database compares with one fixed string. The NOT LIKE 'android%' filter drops Android's own
     * tables such as android_metadata. A file with no other table gives null, since group_concat
     * over no rows is NULL.
     */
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
        // All five files sit under the external storage root, the last one in its mj_mis folder.
        // Each check lists every user table, so an extra table fails as surely as a missing one.
        String root = File.getDirRootExternal();
        assertEquals("Kontra,Setup,Tovar,Zakaz,ZakazT", tables(root + "/Torgp_1.db"));
        assertEquals("Prod", tables(root + "/Torgpp_1.db"));
        assertEquals("D_Vozvrat,D_Vozvrat_T,S_DOLGI,VozvrT", tables(root + "/Torgpv_1.db"));
        assertEquals("Akcii_B,Akcii_D,Akcii_N", tables(root + "/Torgpa_1.db"));
        assertEquals("SkiKli", tables(root + "/mj_mis/mis_skkl.dbb"));
        // show() prints each shown tagged view as "tag: text" and a WebView's page as rows with
        // cells joined by " | ", which is the form the contains checks below match.
        String screen = d.show();
        assertTrue(screen, screen.contains("Button_Zakaz: Новый заказ"));
        for (String b : new String[] {"Button_Vozvrat: Новый возврат", "Button_Obmen: Обмен", "Button_Setup: Настройки",
                "Button_Zakazi: Заказы", "Button_Vozvrati: Возвраты", "Button_Klient: Клиенты", "Button_Dolgi: Долги", "Button_Kalen: Журнал",
                "WebStart:\n  Создать | Все Готовы | Все Не Готовы\n  Дата | Контрагент | Сумма\n"})
            assertTrue(screen, screen.contains(b));
    }

    @Test
    public void startReadsTheSettingsTheExchangeStored() {
        Fixture.loaded();
        // A second start after the downloaded data is in place, so the starter fields are filled
        // from what the exchange stored rather than from the first run.
        Device.start();
        assertEquals("00000000-0000-0000-0000-000000000000", starter._pvt_uid);
        assertEquals("1", starter._pg_vakcii);
        assertEquals("1", starter._pg_vskidka);
        assertEquals("1", starter._gp_skidki_klientov);
    }

    @Test
    public void settingsAreSavedInSetupTPAndANewStartReadsThemBack() {
        // All four boxes are expected unticked on a fresh setup; the test then ticks two of them.
        Device d = Fixture.app().tap("Button_Setup");
        String screen = d.show();
        for (String off : new String[] {"CheckBox_Vozvrat: [ ] Возвраты", "CheckBox_Bort: [ ] Борт", "CheckBox_Artikul: [ ] Артикул",
                "CheckBox_Komment: [ ] Комментарии"})
            assertTrue(screen, screen.contains(off));
        d.tap("CheckBox_Vozvrat").tap("CheckBox_Komment").tap("Button_Save");
        assertEquals(main.class, d.current().getClass());
        // Only the first 13 characters of the stored SetupTP value are compared.
        assertEquals("0110500003010", Fixture.one(starter._sql1, "SELECT substr(Value, 1, 13) FROM Setup WHERE Name = 'SetupTP'"));
        // newProcess() in Device.start resets only a few named statics, not these starter fields.
        // They are blanked here so the check below can pass only if the new start reads them back
        // from Setup.
        starter._ps_vozvrat = starter._ps_vis_komenta = starter._ps_sice_font = "";
        d = Device.start();
        assertEquals("1|0|0|1|5|3", starter._ps_vozvrat + "|" + starter._pg_bort + "|" + starter._ps_vis_artikul + "|"
                + starter._ps_vis_komenta + "|" + starter._ps_speedscroll + "|" + starter._ps_sice_font);
        // Java evaluates the message argument first, so the tap onto the setup screen happens
        // before d.show() in the condition renders it.
        assertTrue(d.tap("Button_Setup").show(), d.show().contains("CheckBox_Komment: [x] Комментарии"));
    }

    @Test
    public void articleAndCommentColumnsShowWhenTheyAreOn() {
        Device d = Fixture.loaded().tap("Button_Setup").tap("CheckBox_Artikul").tap("CheckBox_Komment").tap("Button_Save");
        // With the comment column on, the start page's order table gains a Коммент header.
        assertTrue(d.show(), d.show().contains("Дата | Контрагент | Сумма | Коммент"));
        d.tap("Button_Zakaz");
        String s = d.show();
        // toLowerCase lets the check match the Пакет row and its article whatever letter case the
        // page prints them in.
        assertTrue(s, s.contains("Название | Артикул") && s.toLowerCase().contains("пакет | p-1"));
    }
}
