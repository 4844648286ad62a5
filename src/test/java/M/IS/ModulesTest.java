/*
 * Calls md_html's page builders and mb_load_basa's database setup directly, without tapping
 * through screens. Each test starts the app so main opens the databases, inserts rows with put,
 * makes one call and checks fragments, counts and order in the HTML or the database. Rows go to
 * three databases: starter._sql1 for orders, goods, clients and settings, _sqlp for sales, and
 * _sqlv for debts and returns. Schema tests restart through Device.start so the start-up code
 * rebuilds or upgrades the tables.
 */
package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code modules' public calls (md_html, mb_load_basa), made directly on data put into the databases. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /** The app started, its databases opened by main; the app's BA. */
    private static BA app() {
        Fixture.app();
        return main.processBA;
    }

    private static void put(SQL db, String table, Object... values) {
        // VALUES names no columns, so the number of values must match the table's column count.
        StringBuilder q = new StringBuilder("INSERT INTO " + table + " VALUES (?");
        for (int i = 1; i < values.length; i++)
            q.append(",?");
        db.ExecNonQuery2(q + ")", Common.ArrayToList(values));
    }

    private static void order(String uid, String client, String data, String dataS, int status, double summa) {
        // Fills all 14 Zakaz columns. The client Uid is "k-" plus the name, and the comment is
        // "для " plus the name.
        put(starter._sql1, "Zakaz", uid, client, "k-" + client, "", "", "для " + client, data, dataS, status, summa, "", "0", "0", "");
    }

    private static void sale(String date, String client, String goods, double qty, double sum) {
        // The goods name is "name of " plus the goods Uid, which lets tests find a sale's line by
        // text.
        put(starter._sqlp, "Prod", date, "d1", client, "name of " + goods, goods, qty, sum);
    }

    private static void has(String html, String... parts) {
        for (String p : parts)
            assertTrue(p + " missing in:\n" + html, html.contains(p));
    }

    private static int count(String html, String part) {
        // A limit of -1 keeps trailing empty pieces, so matches = pieces - 1 even at the end:
        // "xAyA" split on "A" gives 3 pieces, so 2 matches.
        return html.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void orderListOffersCreateAndReadyButtonsAndShowsDraftsInRed() throws Exception {
        BA ba = app();
        order("z1", "Ромашка", "01.02.2024 9:00", "20240201", 0, 150.5);
        order("z2", "Лютик", "02.02.2024 9:00", "20240202", 1, 20);
        // "1" adds a Коммент column and a row holding each order's comment.
        starter._ps_vis_komenta = "1";
        // Mode 1 gives the create, ready and not-ready links and no calendar link. Status 0 is
        // drawn red and 1 black, and rows keep the query's DataS DESC order.
        String html = md_html._executehtml_zakaz(ba,
                "SELECT Uid,NameKontra1,Data,Summa,Status,DataS,Komment FROM Zakaz ORDER BY DataS DESC", 1);
        has(html, "http://0.zak_new.stud", "http://0.zak_yes.stud", "http://0.zak_no.stud",
                "<a href='http://0.z1.stud'><font color='red' size=3>Ромашка",
                "<a href='http://0.z2.stud'><font color='black' size=3>Лютик", ">150.5<", ">20<", ">Коммент<",
                "<a href='http://0.z2.stud'><font color='black' size=3>для Лютик");
        assertFalse(html.contains("0.kall.stud"));
        assertTrue(html.indexOf("Лютик") < html.indexOf("Ромашка"));
    }

    @Test
    public void salesJournalHasCalendarButtonAndOneDayRowPerDate() throws Exception {
        BA ba = app();
        order("z1", "Ромашка", "01.02.2024 9:00", "20240201", 2, 30);
        order("z2", "Лютик", "01.02.2024 10:00", "20240201", 2, 12);
        order("z3", "Ромашка", "03.02.2024 9:00", "20240203", 3, 5);
        sale("20240201", "k1", "t1", 1, 30);
        sale("20240201", "k2", "t1", 1, 12);
        // Mode 2 gives the calendar link and no create link, plus a day row per date. For 01.02
        // that row counts clients k1 and k2, one good t1, and 30 + 12 = 42.
        String html = md_html._executehtml_prod_zakaz(ba,
                "SELECT Uid,NameKontra1,Data,Summa,Status,DataS FROM Zakaz ORDER BY DataS", 2);
        has(html, "http://0.kall.stud", "http://0.z3.stud", "01.02.2024", "АКБ=2 СКЮ=1 Сумма=42", "03.02.2024");
        // One day row per distinct DataS, here 20240201 and 20240203, even though the second date
        // has no sales.
        assertEquals(2, count(html, "АКБ="));
        assertFalse(html.contains("zak_new"));
        assertFalse(html.contains("color='red'"));
    }

    @Test
    public void daySummaryCountsDistinctClientsAndGoodsAndSumsThatDayOnly() throws Exception {
        BA ba = app();
        sale("20240115", "k1", "t1", 2, 10.5);
        sale("20240115", "k1", "t2", 1, 5.25);
        sale("20240115", "k2", "t1", 1, 2);
        sale("20240116", "k3", "t3", 1, 100);
        // For the 15th: distinct clients k1 and k2 make 2, distinct goods t1 and t2 make 2, and
        // the sum is 10.5 + 5.25 + 2 = 17.75. The 16th is left out.
        assertEquals("<tr><th class='t_0'>15.01.2024</th><th class='t_0'> АКБ=2 СКЮ=2 Сумма=17.75</th>"
                + "<th class='t_0'></th></tr>", md_html._akb_sku(ba, "20240115"));
    }

    @Test
    public void genericTableListsGroupsFirstThenGoodsWithCellLinks() throws Exception {
        BA ba = app();
        put(starter._sql1, "Tovar", "Молоко", "t1", "g0", "A1", 4, 0, 0, 55.5, 0, 1, 1, "молоко", 0, 0, 0, 0);
        put(starter._sql1, "Tovar", "Напитки", "g1", "g0", "", 0, 0, 0, 0.01, 0, 1, 0, "напитки", 0, 0, 0, 0);
        put(starter._sql1, "Tovar", "Чужой", "t9", "g9", "", 0, 0, 0, 1, 0, 1, 1, "чужой", 0, 0, 0, 0);
        // Only rows under g0 are listed. EtoTovar 0 rows are groups, shown bold with ">> " and
        // placed first. Goods link by name with prefix 0 and by price with prefix 5.
        String html = md_html._executehtml_st1(ba, starter._sql1,
                "SELECT Name,Uid,Ostatok,Pod_P,Pod_D,Cena,EtoTovar FROM Tovar WHERE Uid_Rod = ? ORDER BY lName",
                new String[] {"g0"}, 0, true);
        has(html, ">Название<", ">Остаток<", ">Подбор<", ">Цена<", "<a href='http://0.g1.stup'><font size=3><b> >> Напитки",
                "<a href='http://0.t1.stup'><font size=3>Молоко", "<a href='http://5.t1.stup'><font size=3>55.5");
        assertEquals(1, count(html, ">Подбор<"));
        assertFalse(html.contains("Чужой"));
        assertTrue(html.indexOf("Напитки") < html.indexOf("Молоко"));
    }

    @Test
    public void calendarLinksEachSalesDayNewestFirstAfterTheWholeJournal() throws Exception {
        BA ba = app();
        sale("20240115", "k1", "t1", 1, 1);
        sale("20240301", "k1", "t1", 1, 1);
        sale("20240115", "k2", "t2", 1, 1);
        // Each distinct sales date links once as dat_<date>, newest first, after the dat_--- link
        // for the whole journal. Dates show as day.month.year.
        String html = md_html._kalendar_prodag(ba);
        has(html, "<a href='http://0.dat_---.stud'><font size=3>Весь журнал",
                "<a href='http://0.dat_20240301.stud'><font size=3>01.03.2024",
                "<a href='http://0.dat_20240115.stud'><font size=3>15.01.2024");
        assertEquals(1, count(html, "dat_20240115"));
        assertTrue(html.indexOf("dat_---") < html.indexOf("dat_20240301"));
        assertTrue(html.indexOf("dat_20240301") < html.indexOf("dat_20240115"));
    }

    @Test
    public void clientCardShowsNameAndAddressAndThePriceButtonWhenClientDiscountsAreOn() throws Exception {
        BA ba = app();
        put(starter._sql1, "Kontra", "Ромашка", "k1", "g0", "ул. Садовая, 1", 0, "", 0, "ромашка", 1);
        starter._pk_kontra_uid = "k1";
        starter._gp_skidki_klientov = "0";
        // The price button shows only when _gp_skidki_klientov is "1". The call also stores the
        // client's name in starter._pk_kontra_name.
        String html = md_html._klient_vivod(ba);
        has(html, "<td>Имя:</td><td>Ромашка</td>", "<td>Адрес:</td><td>ул. Садовая, 1</td>");
        assertFalse(html.contains("0.skikli.stud"));
        assertEquals("Ромашка", starter._pk_kontra_name);
        starter._gp_skidki_klientov = "1";
        has(md_html._klient_vivod(ba), "<a href='http://0.skikli.stud'><button class='knopka'>Расчитать цены клиента");
    }

    @Test
    public void clientSalesListTheClientsLinesByDate() throws Exception {
        BA ba = app();
        sale("20240301", "k1", "t2", 3, 30);
        sale("20240115", "k1", "t1", 2.5, 10);
        sale("20240201", "k2", "t3", 7, 70);
        starter._pk_kontra_uid = "k1";
        // Lists only _pk_kontra_uid's sales, oldest date first, with the raw date and quantity.
        String html = md_html._klient_vivod_prodaga(ba);
        has(html, ">Дата<", ">Товар<", ">КолВо<", "<td>20240115</td><td>name of t1</td><td>2.5</td>",
                "<td>20240301</td><td>name of t2</td><td>3</td>");
        assertFalse(html.contains("t3"));
        assertTrue(html.indexOf("20240115") < html.indexOf("20240301"));
    }

    @Test
    public void connectingPageSaysItTriesTheServer() throws Exception {
        BA ba = app();
        has(md_html._obmen_start(ba), "<td align='center'><font size=3>Попытка соединения с сервером...</font>");
    }

    @Test
    public void debtsShowOverdueInRedAndFilterByClientOrName() throws Exception {
        BA ba = app();
        // One due date lies far in the past and one far in the future, so one row is overdue (red)
        // and the other is not (indigo). Amounts print with two decimals.
        put(starter._sqlv, "S_DOLGI", "d1", "Накладная 1", "k1", "Ромашка", "20000101", 1500, "ромашка");
        put(starter._sqlv, "S_DOLGI", "d2", "Накладная 2", "k2", "Лютик", "29991231", 12.5, "лютик");
        // "---" lists every client, sorted by name, with a document column. A client Uid with "V"
        // shows only that client, with no document column and a link back to all. The third
        // argument filters by name, and the upper-case ЛЮТ still finds the row whose search column
        // holds лютик.
        String all = md_html._vivod_dolgi(ba, "---", "", "-");
        has(all, "http://0.kont.stud", ">Документ<", "color='red'>01.01.2000", "color='indigo'>31.12.2999",
                "<a href='http://0.dok_d1.stud'><font size=3 color='red'>Накладная 1",
                "<a href='http://0.kon_k2.stud'><font size=3 color='indigo'>Лютик", ">1500.00<", ">12.50<");
        assertFalse(all.contains("0.kall.stud"));
        assertTrue(all.indexOf("Лютик") < all.indexOf("Ромашка"));
        String one = md_html._vivod_dolgi(ba, "k1", "V", "-");
        has(one, "http://0.kall.stud", "Ромашка");
        assertFalse(one.contains("Лютик") || one.contains(">Документ<") || one.contains("Накладная"));
        String byName = md_html._vivod_dolgi(ba, "---", "", "ЛЮТ");
        has(byName, "Лютик");
        assertFalse(byName.contains("Ромашка"));
    }

    @Test
    public void returnsListColoursByStatusInDateOrder() throws Exception {
        BA ba = app();
        put(starter._sqlv, "D_Vozvrat", "v2", "Лютик", "k2", "", "02.02.2024 9:00", "20240202", 1, 0, "");
        put(starter._sqlv, "D_Vozvrat", "v1", "Ромашка", "k1", "", "01.02.2024 9:00", "20240201", 0, 0, "");
        put(starter._sqlv, "D_Vozvrat", "v3", "Астра", "k3", "", "03.02.2024 9:00", "20240203", 2, 0, "");
        // Rows come out in DataS order whatever the insert order. Status 0 is red, 1 black and 2
        // blue, and exactly one row carries class odd_0.
        String html = md_html._vozvrat_vivod_all(ba);
        has(html, "<a href='http://0.v1.stud'><font color='red' size=3>01.02.2024 9:00",
                "<a href='http://0.v2.stud'><font color='black' size=3>Лютик",
                "<a href='http://0.v3.stud'><font color='blue' size=3>Астра");
        assertTrue(html.indexOf("Ромашка") < html.indexOf("Лютик") && html.indexOf("Лютик") < html.indexOf("Астра"));
        assertEquals(1, count(html, "<tr class='odd_0'>"));
    }

    @Test
    public void documentStatusCheckPassesOnlyAtOrAboveTheStatus() throws Exception {
        BA ba = app();
        order("z1", "Ромашка", "", "", 1, 0);
        order("z2", "Лютик", "", "", 2, 0);
        // True only when the stored Status is at least the given one: 1 < 2 fails and 2 ≥ 2
        // passes. The Uid is trimmed, and a missing Uid gives false even for 0.
        assertFalse(md_html._proverka_statusa_dokumenta(ba, "z1", 2));
        assertTrue(md_html._proverka_statusa_dokumenta(ba, " z2 ", 2));
        assertFalse(md_html._proverka_statusa_dokumenta(ba, "none", 0));
    }

    @Test
    public void clearingDeletesOnlyTheMainDatabaseAndTheNextStartBuildsItAnew() throws Exception {
        BA ba = app();
        order("z1", "Ромашка", "", "", 1, 0);
        sale("20240115", "k1", "t1", 1, 1);
        String root = File.getDirRootExternal();
        // Only Torgp_1.db is deleted and the other file stays. After the restart Zakaz is empty,
        // Licenziya is back to "---", and the one sale remains.
        mb_load_basa._sql_clear(ba);
        assertFalse(new java.io.File(root, "Torgp_1.db").exists());
        assertTrue(new java.io.File(root, "Torgpp_1.db").exists());
        Device.start();
        assertEquals("0", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz"));
        assertEquals("---", Fixture.one(starter._sql1, "SELECT Value FROM Setup WHERE Name = 'Licenziya'"));
        assertEquals("1", Fixture.one(starter._sqlp, "SELECT count(*) FROM Prod"));
    }

    @Test
    public void startOnAVersion28DatabaseAddsTheOrderColumnsAndKeepsTheOrders() {
        app();
        SQL db = starter._sql1;
        // Rebuilds Zakaz with the 12 columns of version 28, without Bort and DataOtg, and marks
        // VerBD 28. The restart must reach 30 without error and add both columns, as null, to the
        // kept row.
        db.ExecNonQuery("DROP TABLE Zakaz");
        db.ExecNonQuery("CREATE TABLE Zakaz (Uid TEXT, NameKontra1 TEXT, Uid_Kontra1 TEXT, NameKontra2 TEXT, Uid_Kontra2 TEXT,"
                + " Komment TEXT, Data TEXT, DataS TEXT, Status INTEGER, Summa Real, Uid_ODoka TEXT, Skidka TEXT)");
        put(db, "Zakaz", "z1", "Ромашка", "k1", "", "", "", "", "", 0, 7, "", "0");
        db.ExecNonQuery2("UPDATE Setup SET Value = ? WHERE Name = 'VerBD'", Common.ArrayToList(new Object[] {"28"}));
        Device.start();
        assertEquals("", starter._gp_error);
        assertEquals("30", Fixture.one(starter._sql1, "SELECT Value FROM Setup WHERE Name = 'VerBD'"));
        assertEquals("Ромашка", Fixture.one(starter._sql1, "SELECT NameKontra1 FROM Zakaz WHERE Bort IS NULL AND DataOtg IS NULL"));
    }

    @Test
    public void startOnAVersion22Or26DatabaseRunsEveryLaterUpgrade() {
        // Each version gets a fresh app. Ending at 30 with a working query on Bort and DataOtg
        // shows that every later upgrade step ran.
        for (String version : new String[] {"22", "26"}) {
            app();
            starter._sql1.ExecNonQuery("DROP TABLE Zakaz");
            starter._sql1.ExecNonQuery("CREATE TABLE Zakaz (Uid TEXT, NameKontra1 TEXT, Uid_Kontra1 TEXT, NameKontra2 TEXT, Uid_Kontra2 TEXT,"
                    + " Komment TEXT, Data TEXT, DataS TEXT, Status INTEGER, Summa Real, Uid_ODoka TEXT, Skidka TEXT)");
            starter._sql1.ExecNonQuery2("UPDATE Setup SET Value = ? WHERE Name = 'VerBD'", Common.ArrayToList(new Object[] {version}));
            Device.start();
            assertEquals(version, "30", Fixture.one(starter._sql1, "SELECT Value FROM Setup WHERE Name = 'VerBD'"));
            assertEquals(version, "0", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz WHERE Bort IS NULL AND DataOtg IS NULL"));
        }
    }

    @Test
    public void settingsStringKeepsItsLastPositionWhenWritten() throws Exception {
        BA ba = app();
        // Writing position 25 leaves the others as they were: position 9 still reads 3 and
        // position 1 reads 1, as in the data.
        md_html._smena_setup_tp(ba, 25, "7");
        assertEquals("7", md_html._read_setup(ba, 25));
        assertEquals("3", md_html._read_setup(ba, 9));
        assertEquals("1", md_html._read_setup(ba, 1));
    }
}
