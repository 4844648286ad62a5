/*
 * Drives the exchange screens md_obmen and md_obmen_2 through Device taps and links under
 * Robolectric, then checks the SQLite databases held in starter's SQL fields and the rendered
 * screen text. Replies come from files under Fixture.data, which serve() overwrites before the tap
 * that triggers the exchange. What the app uploaded is read back from received/<type>.txt. Button1
 * or Image_NaKPK downloads, Button_Na_Server sends, and Button2 followed by the skikli link loads
 * client discounts. order() and ret() seed documents straight into the tables so that sending has
 * something to pick up.
 */
package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;
import device.Device;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exchange screens md_obmen and md_obmen_2 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ObmenTest {
    private static final String NNUL = "00000000-0000-0000-0000-000000000000";
    /**
     * The uid constants are keys of rows in the served data files; downloads create rows under
     * them and the tests look those rows up by them.
     */
    private static final String SHOPS = "8c3f2e30-3c32-11e9-80d3-a4bf0137ee27";
    private static final String ROMASHKA = "9d4a3f40-3c32-11e9-80d3-a4bf0137ee27";
    private static final String SOK = "7b2e1d20-3c32-11e9-80d3-a4bf0137ee27";
    private static final String VISHNYA = "7b2e1d21-3c32-11e9-80d3-a4bf0137ee27";
    private static final String VODA = "7b2e1d22-3c32-11e9-80d3-a4bf0137ee27";
    private static final String PAKET = "7b2e1d23-3c32-11e9-80d3-a4bf0137ee27";
    /**
     * ANSWERED is the return the served replies answer: after a send, its status becomes 3 and its
     * lines get a price and a comment.
     */
    private static final String ANSWERED = "9a8b7c6d-1111-4e2f-8a9b-0c1d2e3f4a5b";

    private static String one(SQL db, String sql, String... args) {
        // Returns the query's first column as a string; price(SOK) relies on it being null when no
        // row matches.
        return Fixture.one(db, sql, args);
    }

    private static void put(SQL db, String sql, Object... args) {
        // ArrayToList wraps the varargs for ExecNonQuery2, which binds them to the ? marks in
        // order.
        db.ExecNonQuery2(sql, Common.ArrayToList(args));
    }

    private static String text(Device d, String name) {
        // Only works for views that are TextViews; any other view throws ClassCastException
        // instead of failing an assertion.
        return ((TextView) d.view(name)).getText().toString();
    }

    private static void serve(String file, String... lines) throws IOException {
        // Replaces the whole reply file, with lines joined by \n and no trailing newline; the
        // first line is the reply's header tag, such as #{setup}.
        Files.writeString(Fixture.data.resolve(file), String.join("\n", lines));
    }

    private static String received(String type) throws IOException {
        Path f = Fixture.data.resolve("received").resolve(type + ".txt");
        // Returns an empty string when that type was never sent, so a contains check fails as an
        // assertion instead of throwing.
        return Files.exists(f) ? Files.readString(f) : "";
    }

    private static String status(String order) {
        return one(starter._sql1, "SELECT Status FROM Zakaz WHERE Uid = ?", order);
    }

    private static String price(String uid) {
        return one(starter._sql1, "SELECT Cena FROM Tovar WHERE Uid = ?", uid);
    }

    /**
     * Inserts the order header positionally, so it depends on the Zakaz column order: status, sum
     * and base fill the last three placeholders. It then adds a single ZakazT line. The comment
     * text with #, + and % is later expected verbatim in the uploaded zak record. base is another
     * order's uid; for example, order(b, 1, a, PAKET, 3, 15) makes b wait for a.
     */
    private static void order(String uid, int status, String base, String goods, double qty, double sum) {
        put(starter._sql1, "INSERT INTO Zakaz VALUES (?, 'ООО Ромашка', ?, '', '', 'к обеду #2 + 50%', '01.03.2024 9:00', '20240301', ?, ?, ?, '0', '0', '02.03.2024')",
                uid, ROMASHKA, status, sum, base);
        put(starter._sql1, "INSERT INTO ZakazT VALUES (?, 'товар', ?, ?, ?)", uid, goods, qty, sum);
    }

    private static void ret(String uid, int status) {
        // Returns carry status 1 (ready) or 2 (sent). Their two lines, 2 of SOK and 1 of VISHNYA
        // at price 0.00, are what the voz upload and the answer test check.
        put(starter._sqlv, "INSERT INTO D_Vozvrat VALUES (?, 'ООО Ромашка', ?, 'брак #1', '01.03.2024 9:00', '20240301', ?, 0, '')",
                uid, ROMASHKA, status);
        put(starter._sqlv, "INSERT INTO D_Vozvrat_T VALUES (?, 'Сок яблочный 1л', ?, 2, '0.00', '')", uid, SOK);
        put(starter._sqlv, "INSERT INTO D_Vozvrat_T VALUES (?, 'Сок вишнёвый 1л', ?, 1, '0.00', '')", uid, VISHNYA);
    }

    /** The client's card from the start's client list, and its link that computes the client's prices. */
    private static void clientPrices(Device d, String client) {
        // Opens the client list, enters the group SHOPS and picks the client; the skikli link then
        // recomputes the Tovar prices for that client.
        d.tap("Button_Klient").link("http://0." + SHOPS + ".stud").link("http://0." + client + ".stud");
        d.link("http://0.skikli.stud");
    }

    @Test
    public void downloadFillsGoodsClientsAndDebtsAndMarksEachStepDone() {
        // Fixture.app() starts with returns off, so Button1 downloads every type checked by
        // default.
        Device d = Fixture.app().tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        assertEquals("6", one(starter._sql1, "SELECT count(*) FROM Tovar"));
        // Groups are stored in Tovar too, marked EtoTovar = 0.
        assertEquals("0.01", one(starter._sql1, "SELECT Cena FROM Tovar WHERE Name = ? AND EtoTovar = 0", "Соки"));
        assertEquals("25", price(VODA)); // retail price: SetupTP[5] = 0
        assertEquals("ООО Ромашка", one(starter._sql1, "SELECT Name FROM Kontra WHERE Uid = ? AND EtoGrupa = 0 AND Vid = 1", ROMASHKA));
        assertEquals("2", one(starter._sql1, "SELECT count(*) FROM Kontra WHERE EtoGrupa = 1"));
        assertEquals("1520.75", one(starter._sqlv, "SELECT Summa FROM S_DOLGI WHERE Uid_Kontra = ?", ROMASHKA));
        // This flag makes the download screen offer Button2, which is checked on the screen below.
        assertEquals("1", starter._gp_skidki_klientov);
        String screen = d.show();
        // Each finished type appends " - Готово" to its checkbox line, and Label1 names the last
        // step.
        for (String done : new String[] {"Товары", "Гр. Товара", "Гр. Клиентов", "Клиенты", "Долги"})
            assertTrue(screen, screen.contains(done + " - Готово"));
        assertTrue(screen, screen.contains("Label1: Готово > Долги"));
        assertTrue(screen, screen.contains("Button2: Скидки клиентов"));
        // return goods are off (_ps_vozvrat "0") and promotions were off until these settings came
        assertFalse(screen, screen.contains("CheckBox5") || screen.contains("CheckBox7"));
        assertEquals("0", one(starter._sqlv, "SELECT count(*) FROM VozvrT"));
        assertEquals("0", one(starter._sqla, "SELECT count(*) FROM Akcii_N"));
    }

    @Test
    public void promotionsLoadOnceTheSettingsTurnedThemOn() {
        // Fixture.loaded() has settings that turn promotions on, so the promotion type CheckBox7
        // is shown and loaded.
        Device d = Fixture.loaded().tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        assertEquals("1", one(starter._sqla, "SELECT count(*) FROM Akcii_D WHERE Uid_Kontra = ?", "ad5b4051-3c32-11e9-80d3-a4bf0137ee27"));
        assertEquals("5", one(starter._sqla, "SELECT KolVo FROM Akcii_N WHERE Uid_Tovar = ?", SOK));
        assertEquals(VISHNYA, one(starter._sqla, "SELECT Uid_Tovar FROM Akcii_B"));
        assertTrue(d.show(), d.show().contains("CheckBox7: [x] М.Акций - Готово"));
        assertEquals("Готово > Akcii", text(d, "Label1"));
    }

    @Test
    public void returnGoodsLoadWhenReturnsAreOnAndUncheckedTypesAreSkipped() {
        // Turns returns on in Setup and saves before the exchange screen opens, so CheckBox5 for
        // return goods is present there.
        Device d = Fixture.app().tap("Button_Setup").tap("CheckBox_Vozvrat").tap("Button_Save");
        // CheckBox1 unticks goods; Image_NaKPK starts the same download as Button1.
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("CheckBox1").tap("Image_NaKPK");
        // The return goods table stores the name in lower case.
        assertEquals("сок вишнёвый 1л", one(starter._sqlv, "SELECT Name FROM VozvrT WHERE Uid = ?", VISHNYA));
        assertEquals("2", one(starter._sqlv, "SELECT count(*) FROM VozvrT"));
        assertTrue(d.show(), d.show().contains("CheckBox5: [x] Товар для возвратов - Готово"));
        // goods unchecked: only their groups came, and the types after them still loaded
        assertEquals("0", one(starter._sql1, "SELECT count(*) FROM Tovar WHERE EtoTovar = 1"));
        // Two group rows, as in the full download: only the goods rows were skipped.
        assertEquals("2", one(starter._sql1, "SELECT count(*) FROM Tovar WHERE EtoTovar = 0"));
        assertTrue(d.show(), d.show().contains("CheckBox1: [ ] Товары\n"));
        assertEquals("2", one(starter._sqlv, "SELECT count(*) FROM S_DOLGI"));
    }

    @Test
    public void settingsPickThePriceAndTheWarehouse() throws IOException {
        Device d = Fixture.app();
        // setup field 4 -> SetupTP[5] = 1: wholesale price; field 7 -> SetupTP[13] = 2: the second warehouse's stock
        serve("setup.txt", "#{setup}", NNUL + ";0;1;1;1;0;1;2;1;0;0");
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        // Price and stock are concatenated into one value; 90.0 is the wholesale price and 6.0 is
        // the stock in warehouse 2.
        assertEquals("90.0|6.0", one(starter._sql1, "SELECT Cena||'|'||Ostatok FROM Tovar WHERE Uid = ?", VISHNYA));
        // SOK has no stock in warehouse 2, so no Tovar row is written for it at all.
        assertNull(price(SOK)); // none in that warehouse
    }

    @Test
    public void nextDownloadHidesGoodsAndClientsTheServerNoLongerSends() throws IOException {
        Device d = Fixture.loaded();
        // Keeps the header and only the first data line of each served file. The rows that are now
        // missing are hidden rather than deleted: their price becomes 0 and the client's Vid
        // becomes 0.
        serve("tovar.txt", "#{tovar}", Files.readAllLines(Fixture.data.resolve("tovar.txt")).get(1));
        serve("kontra.txt", "#{kontra}", Files.readAllLines(Fixture.data.resolve("kontra.txt")).get(1));
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        assertEquals("99.9", price(SOK));
        assertEquals("0", price(VODA));
        // Vid 1 marks a visible client; the second client, no longer sent, drops to 0.
        assertEquals("1", one(starter._sql1, "SELECT Vid FROM Kontra WHERE Uid = ?", ROMASHKA));
        assertEquals("0", one(starter._sql1, "SELECT Vid FROM Kontra WHERE Uid = ?", "9d4a3f41-3c32-11e9-80d3-a4bf0137ee27"));
    }

    @Test
    public void extraGoodsListDoesNotEndTheDownload() throws IOException {
        Device d = Fixture.app();
        // setup field 5 = 1 -> SetupTP[8] = 1: after the goods the server sends its extra goods list
        serve("setup.txt", "#{setup}", NNUL + ";0;1;1;0;1;1;0;1;0;0");
        // One extra goods row in the semicolon-separated goods format; its group field is NNUL.
        serve("etovar.txt", "#{etovar}", "7b2e1d24-3c32-11e9-80d3-a4bf0137ee27;" + NNUL + ";00005;Лимонад;шт;-;6;12;0;30;40;L-1;-;12&0;25;-");
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        assertEquals("ООО Ромашка", one(starter._sql1, "SELECT Name FROM Kontra WHERE Uid = ?", ROMASHKA));
        assertEquals("Лимонад", one(starter._sql1, "SELECT Name FROM Tovar WHERE Uid = ?", "7b2e1d24-3c32-11e9-80d3-a4bf0137ee27"));
        assertEquals("2", one(starter._sqlv, "SELECT count(*) FROM S_DOLGI"));
        assertTrue(d.show(), d.show().contains("CheckBox4: [x] Клиенты - Готово"));
    }

    @Test
    public void oldVersionReplyStopsTheDownloadWithAMessage() throws IOException {
        Device d = Fixture.app();
        // A bare stver as the setup reply stops the download before any goods are written.
        serve("setup.txt", "#{setup}", "stver");
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1");
        assertEquals("У Вас старая версия. Обновите программу", text(d, "Label2"));
        assertTrue(d.show(), d.show().contains("-- dialog: Ошибка\n  У Вас старая версия. Обновите программу"));
        assertEquals("0", one(starter._sql1, "SELECT count(*) FROM Tovar"));
    }

    @Test
    public void sendMarksReadyOrdersAndReturnsSentAndCopiesTheSales() throws IOException {
        Device d = Fixture.app();
        // a is ready with no base, b is ready with a as its base, draft is never sent, and c is
        // ready but based on draft.
        String a = "a1000000-0000-0000-0000-00000000000a", b = "b2000000-0000-0000-0000-00000000000b";
        String c = "c3000000-0000-0000-0000-00000000000c", draft = "d4000000-0000-0000-0000-00000000000d";
        String voz = "e5000000-0000-0000-0000-00000000000e";
        order(a, 1, "", SOK, 2, 199.8);
        order(b, 1, a, PAKET, 3, 15); // waits for its base, sent next
        order(draft, 0, "", VODA, 1, 25);
        order(c, 1, draft, VODA, 1, 25); // base is a draft
        ret(voz, 1);
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button_Na_Server");
        assertEquals("2", status(a));
        assertEquals("2", status(b));
        // c stays ready (1) because its base was never sent; only orders whose base is sent or
        // absent go out.
        assertEquals("1", status(c));
        assertEquals("0", status(draft));
        // Sent order lines are copied into Prod with the client, quantity and sum; with a and b
        // sent, Prod holds two rows.
        assertEquals(a + "|" + ROMASHKA + "|2.0|199.8",
                one(starter._sqlp, "SELECT Dok_UID||'|'||Kontra_UID||'|'||Kolvo||'|'||Summa FROM Prod WHERE Tovar_UID = ?", SOK));
        assertEquals("2", one(starter._sqlp, "SELECT count(*) FROM Prod"));
        assertEquals("2", one(starter._sqlv, "SELECT Status FROM D_Vozvrat WHERE Uid = ?", voz));
        String zak = received("zak");
        // Each order is its uid, a tab, then @-separated records. The first record holds
        // |-separated header fields, and each goods record is uid|quantity|.
        assertTrue(zak, zak.contains(a + "\t@" + a + "|" + ROMASHKA + "|||к обеду #2 + 50%|0|02.03.2024|0|@" + SOK + "|2|@"));
        assertTrue(zak, zak.contains(b + "\t@"));
        assertFalse(zak, zak.contains(c));
        assertTrue(received("voz"), received("voz").contains(SOK + "|2|@" + VISHNYA + "|1|@"));
        assertEquals("Отправлено [2] заказов. Передано [2]", text(d, "Label1"));
        assertEquals("Отправлено [1] возвратов. Передано [1]", text(d, "Label2"));
        // After a send, the send button is gone from the screen.
        assertFalse(d.show(), d.show().contains("Button_Na_Server"));
    }

    @Test
    public void serverAnswersOnReturnsUpdateTheReturnAndItsLines() {
        Device d = Fixture.app();
        // Seeds the return as already sent (status 2), so the send run collects the server's
        // answer for it.
        ret(ANSWERED, 2);
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button_Na_Server");
        assertEquals("3", one(starter._sqlv, "SELECT Status FROM D_Vozvrat WHERE Uid = ?", ANSWERED));
        assertEquals("85.50|принят", one(starter._sqlv, "SELECT Cena||'|'||Komment FROM D_Vozvrat_T WHERE Uid_Tovar = ?", SOK));
        // The answered price is stored as the served text, so a comma decimal stays a comma.
        assertEquals("90,00|брак", one(starter._sqlv, "SELECT Cena||'|'||Komment FROM D_Vozvrat_T WHERE Uid_Tovar = ?", VISHNYA));
    }

    @Test
    public void blockedServerShowsTheDebugMessage() throws IOException {
        Device d = Fixture.app();
        // A reply consisting only of the #{block} header makes the send show a blocking dialog.
        serve("dvoz.txt", "#{block}");
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button_Na_Server");
        assertTrue(d.show(), d.show().contains("-- dialog: Информация\n  Сервер заблокирован. Попробуйте позже."));
    }

    @Test
    public void hubPageShowsTheServerPageAndItsLinksRoute() {
        Device d = Fixture.app().tap("Button_Obmen");
        assertEquals("http://server.example/kpk2/kpk/obmen3.htm", d.page("WebView1")); // SetupTP[12] = 0
        // The hub page links to the exchange; obmen2 instead loads a page whose skikli link goes
        // to discounts and sets _pg_obmen2_status to 1.
        assertTrue(d.show(), d.show().contains("link: http://0.obmen.stud"));
        d.link("http://0.obmen2.stud");
        assertTrue(d.page("WebView1"), d.page("WebView1").contains("href='http://0.skikli.stud'"));
        assertEquals(1, starter._pg_obmen2_status);
        d.back().tap("Button_Obmen").link("http://0.obmen.stud");
        assertEquals(md_obmen.class, d.current().getClass());
        d.back();
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void aHubPageThatDoesNotLoadOpensTheExchange() throws IOException {
        Device d = Fixture.app();
        // Without the hub page file, tapping Button_Obmen opens md_obmen directly, and back still
        // returns to main.
        Files.delete(Fixture.data.resolve("obmen3.htm"));
        assertEquals(md_obmen.class, d.tap("Button_Obmen").current().getClass());
        assertEquals(main.class, d.back().current().getClass());
    }

    private static Device discounts() {
        // Loaded settings offer Button2; the skikli link then opens md_obmen_2, which downloads
        // the SkiKli table.
        return Fixture.loaded().tap("Button_Obmen").link(Fixture.OBMEN).tap("Button2").link("http://0.skikli.stud");
    }

    @Test
    public void clientDiscountTableDownloads() {
        Device d = discounts();
        assertEquals(md_obmen_2.class, d.current().getClass());
        assertEquals("3", one(starter._sql_skl, "SELECT count(*) FROM SkiKli WHERE Kontra_UID = ?", ROMASHKA));
        // VISHNYA's own row has Post_Cena 95.00 and no discount, which later gives the fixed price
        // 95.
        assertEquals("2|0|95.00|0", one(starter._sql_skl, "SELECT Vid_Ceni||'|'||Gruppa||'|'||Post_Cena||'|'||Skidka FROM SkiKli WHERE Tovar_UID = ?", VISHNYA));
        assertEquals("Скидки клиентов - Загрузка в базу...", text(d, "Label_Info_3"));
        assertTrue(d.show(), d.show().contains("Label_Info_5: OK"));
        d.tap("Label_Info_5");
        // Tapping OK returns to the page that offers the skikli link again.
        assertTrue(d.show(), d.show().contains("link: http://0.skikli.stud"));
    }

    @Test
    public void clientPricesFollowTheClientsDiscountsDownEveryGroup() {
        Device d = discounts().back();
        clientPrices(d, ROMASHKA);
        assertEquals("2.85", price(PAKET)); // own row: purchase price 3 - 5 %
        assertEquals("95", price(VISHNYA)); // own row: fixed price
        assertEquals("22.5", price(VODA)); // group Напитки: retail 25 - 10 %
        assertEquals("89.91", price(SOK)); // subgroup Соки inherits Напитки: 99.90 - 10 %
        // Label_Info_4 reports the progress of the price calculation; after it finishes it reads
        // 100%.
        assertTrue(text(d, "Label_Info_4"), text(d, "Label_Info_4").startsWith("100% "));
        d.tap("Label_Info_5");
        // Closing after the prices are computed returns to main, clears _pg_obmen2_status and
        // stores the client's name under NamSkiKli. The order screen then offers a link to clear
        // those prices.
        assertEquals(main.class, d.current().getClass());
        assertEquals(0, starter._pg_obmen2_status);
        assertEquals("ООО Ромашка", one(starter._sql1, "SELECT Value FROM Setup WHERE Name = 'NamSkiKli'"));
        d.tap("Button_Zakaz");
        assertTrue(d.show(), d.show().contains("link: http://0.skiclear.stud  (Очистить цены для: ООО Ромашка"));
    }

    @Test
    public void clientWithoutDiscountsKeepsThePrices() {
        Device d = discounts().back();
        clientPrices(d, "9d4a3f41-3c32-11e9-80d3-a4bf0137ee27");
        // With no SkiKli rows for this client, prices are left as downloaded: VODA keeps its
        // retail 25.
        assertEquals("Для данного клиента нет скидок", text(d, "Label_Info_3"));
        assertEquals("25", price(VODA));
    }
}
