/*
 * Tests the returns screen end to end. Returns are turned on in the settings, the exchange screen
 * runs, then a client is picked, which creates a D_Vozvrat row in starter._sqlv whose Uid is
 * starter._pv_dokum_uid. Goods are found by search and added through their url() link, and lines
 * are stored in D_Vozvrat_T under Uid_Doka. A line opens in the keypad through its tov() link.
 * v(), row() and lines() read the database, and has() and lacks() check the rendered screen,
 * printing the whole screen on failure.
 */
package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The returns screen (md_vozvrat), reached from the start's "returns" button and a client pick. */
@RunWith(RobolectricTestRunner.class)
public class VozvratTest {
    /**
     * SHOPS is the client group that holds ООО Ромашка. APPLE and CHERRY are the two goods whose
     * names contain "Сок".
     */
    private static final String SHOPS = "8c3f2e30-3c32-11e9-80d3-a4bf0137ee27";
    private static final String ROMASHKA = "9d4a3f40-3c32-11e9-80d3-a4bf0137ee27";
    private static final String APPLE = "7b2e1d20-3c32-11e9-80d3-a4bf0137ee27";
    private static final String CHERRY = "7b2e1d21-3c32-11e9-80d3-a4bf0137ee27";
    /**
     * Header links on the return page, each toggling its own bit of Torg12: TORG the 1 bit,
     * TOVARUTP the 2 bit.
     */
    private static final String TORG = "http://0.torg.stud";
    private static final String TOVARUTP = "http://0.tovarutp.stud";

    /** A new return for ООО Ромашка, made from the start after a download with returns turned on in the settings. */
    private static Device newReturn() {
        // The returns box starts unticked, so it is ticked and saved here before the returns
        // screen is used.
        Device d = Fixture.app().tap("Button_Setup").tap("CheckBox_Vozvrat").tap("Button_Save");
        // The exchange screen runs first, following Fixture.OBMEN, tapping Button1 and going back
        // to the start. Then the return opens and the client is chosen through the SHOPS group and
        // ROMASHKA.
        return d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1").back()
                .tap("Button_Vozvrat").link(url(SHOPS)).link(url(ROMASHKA));
    }

    /** A new return with the apple juice line, its Status then set as the exchange or a reopening leaves it. */
    private static Device withStatus(String status) {
        // Status is written straight into the database between the two additions, so the screen
        // drawn after the second add is the one the tests check under that status.
        Device d = add(newReturn(), APPLE);
        starter._sqlv.ExecNonQuery2("UPDATE D_Vozvrat SET Status = ? WHERE Uid = ?", Common.ArrayToList(new Object[] {status, doc()}));
        return add(d, CHERRY);
    }

    private static Device add(Device d, String goods) {
        // "Сок" matches both juices, so the search result holds the link of whichever one is
        // passed.
        return d.type("Edit_Poisk", "Сок").tap("ButtonU_Lupa").link(url(goods));
    }

    private static String url(String uid) {
        return "http://0." + uid + ".stud";
    }

    private static String tov(String uid) {
        return "http://0.tov." + uid + ".stud";
    }

    private static String doc() {
        return starter._pv_dokum_uid;
    }

    private static String v(String sql, String... args) {
        return Fixture.one(starter._sqlv, sql, args);
    }

    /**
     * The return's Status, Komment and Torg12, joined with "|".
     */
    private static String row() {
        return v("SELECT Status || '|' || Komment || '|' || Torg12 FROM D_Vozvrat WHERE Uid = ?", doc());
    }

    /**
     * The current return's lines as "product Uid=quantity", separated by commas.
     */
    private static String lines() {
        return v("SELECT group_concat(Uid_Tovar || '=' || Kolichestvo, ',') FROM D_Vozvrat_T WHERE Uid_Doka = ?", doc());
    }

    private static void has(String screen, String... parts) {
        for (String p : parts)
            assertTrue(p + " in\n" + screen, screen.contains(p));
    }

    private static void lacks(String screen, String... parts) {
        for (String p : parts)
            assertFalse(p + " in\n" + screen, screen.contains(p));
    }

    @Test
    public void pickingAClientMakesANewReturnAndShowsIt() {
        Device d = newReturn();
        assertEquals(md_vozvrat.class, d.current().getClass());
        assertEquals(ROMASHKA + "|ООО Ромашка", starter._pv_kontra_uid + "|" + starter._pv_kontra_name);
        // A fresh return holds the client's name and Uid, an empty comment, Status 0, Torg12 0 and
        // an empty KommentBS.
        assertEquals("ООО Ромашка|" + ROMASHKA + "||0|0|", v("SELECT NameKontra || '|' || Uid_Kontra || '|' || Komment"
                + " || '|' || Status || '|' || Torg12 || '|' || KommentBS FROM D_Vozvrat WHERE Uid = ?", doc()));
        String data = v("SELECT Data FROM D_Vozvrat WHERE Uid = ?", doc());
        assertTrue(data, data.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d{1,2}:\\d\\d"));
        // DataS holds the same date as Data, reordered from dd.MM.yyyy to yyyyMMdd by taking the
        // year, month and day substrings.
        assertEquals(data.substring(6, 10) + data.substring(3, 5) + data.substring(0, 2), v("SELECT DataS FROM D_Vozvrat"));
        has(d.show(), "Заказ от: | " + data, "Контрагент: | ООО Ромашка", "Торг-12: | Нет", "Товар У ТП: | Нет",
                "Button_Mail: Отправить", "Button_Save:", "Button_Delete:");
        // Price appears only on answered returns (see the Status 3 test), so a new return shows no
        // Цена column.
        lacks(d.show(), "Button_Mail_Otmena", "Цена");
        assertEquals(main.class, d.back().current().getClass());
    }

    @Test
    public void torgAndGoodsAtRepLinksFlipEachTheirOwnFlag() {
        // Torg12 is traced through the four taps as 0 → 1 (TORG) → 3 (TOVARUTP) → 2 (TORG) → 0
        // (TOVARUTP).
        Device d = newReturn().link(TORG);
        assertEquals("1", v("SELECT Torg12 FROM D_Vozvrat"));
        has(d.show(), "Торг-12: | Да", "Товар У ТП: | Нет");
        d.link(TOVARUTP);
        assertEquals("3", v("SELECT Torg12 FROM D_Vozvrat"));
        has(d.show(), "Торг-12: | Да", "Товар У ТП: | Да");
        d.link(TORG);
        assertEquals("2", v("SELECT Torg12 FROM D_Vozvrat"));
        has(d.show(), "Торг-12: | Нет", "Товар У ТП: | Да");
        d.link(TOVARUTP);
        assertEquals("0", v("SELECT Torg12 FROM D_Vozvrat"));
    }

    @Test
    public void searchListsTheReturnGoodsAndATapAddsOne() {
        // The query is padded and upper-case, yet it finds the lower-case name. While results are
        // listed, the cherry juice and the Торг-12 header are not shown.
        Device d = newReturn().type("Edit_Poisk", " ЯБЛ ").tap("ButtonU_Lupa");
        has(d.show(), "сок яблочный 1л", "link: " + url(APPLE));
        lacks(d.show(), "вишн", "Торг-12");
        d.link(url(APPLE));
        // A new line starts at quantity 0.0 and price "0.00" with an empty comment.
        assertEquals(doc() + "|сок яблочный 1л|" + APPLE + "|0.0|0.00|", v("SELECT Uid_Doka || '|' || NameTovar || '|' || Uid_Tovar"
                + " || '|' || Kolichestvo || '|' || Cena || '|' || Komment FROM D_Vozvrat_T"));
        has(d.show(), "Торг-12: | Нет", "сок яблочный 1л | 0.000", "link: " + tov(APPLE));
        // After the add, the header is back, its links work again, and the return still has one
        // line.
        d.link(TORG);
        assertEquals("1", v("SELECT Torg12 FROM D_Vozvrat"));
        assertEquals("1", v("SELECT count(*) FROM D_Vozvrat_T"));
    }

    @Test
    public void aSearchOfOneLetterOnlyWarns() {
        // The spaces are not counted, so " Я " is one letter: only the warning is shown, and no
        // result link appears after OK.
        Device d = newReturn().type("Edit_Poisk", " Я ").tap("ButtonU_Lupa");
        has(d.show(), "Минимум 2 символа для поиска", "Торг-12: | Нет");
        lacks(d.dialog("OK").show(), "link: " + url(APPLE));
    }

    @Test
    public void keypadEditsALineQuantity() {
        // The keypad replaces the return's page and buttons until ButtonET_Gotovo closes it.
        Device d = add(newReturn(), APPLE).link(tov(APPLE));
        has(d.show(), "LabelE_Rascet: сок яблочный 1л", "ButtonET_Gotovo:", "Button11:");
        lacks(d.show(), "Web_Tovar", "Button_Mail");
        // The keys trace as 1, 2, 0, delete (Button11), "." (Button5), 5, giving "12.5".
        for (String key : new String[] {"Button_1", "Button1", "Button10", "Button11", "Button5", "Button4"})
            d.tap(key);
        has(d.show(), "LabelEd_Kolvo: 12.5");
        d.tap("ButtonET_Gotovo");
        assertEquals(APPLE + "=12.5", lines());
        has(d.show(), "сок яблочный 1л | 12.500", "Button_Mail:");
        lacks(d.show(), "LabelEd_Kolvo");
        d.link(tov(APPLE));
        has(d.show(), "LabelEd_Kolvo: 12.5");
        // The first key replaces the shown 12.5 instead of adding to it: 9, 8, 7, 6, 4 (Button3)
        // and 3 (Button2) give 987643.
        for (String key : new String[] {"Button9", "Button8", "Button7", "Button6", "Button3", "Button2"})
            d.tap(key);
        d.tap("ButtonET_Gotovo");
        assertEquals(APPLE + "=987643.0", lines());
        // Opening a line and confirming without typing stores 0.0.
        add(d, CHERRY).link(tov(CHERRY)).tap("ButtonET_Gotovo");
        assertEquals(APPLE + "=987643.0," + CHERRY + "=0.0", lines());
    }

    @Test
    public void deleteRemovesOnlyThatLineOfThisReturn() {
        Device d = add(add(newReturn(), APPLE), CHERRY);
        // A line with the same product under another document Uid checks that the delete matches
        // on the document as well as the product.
        starter._sqlv.ExecNonQuery2("INSERT INTO D_Vozvrat_T VALUES (?, ?, ?, 1, '0.00', '')",
                Common.ArrayToList(new Object[] {"other", "сок вишнёвый 1л", CHERRY}));
        d.link(tov(CHERRY)).tap("ButtonET_Delete");
        assertEquals(APPLE + "=0.0", lines());
        assertEquals("1", v("SELECT count(*) FROM D_Vozvrat_T WHERE Uid_Doka = 'other'"));
        has(d.show(), "сок яблочный 1л | 0.000", "Button_Mail:");
        lacks(d.show(), "вишн", "LabelEd_Kolvo");
    }

    @Test
    public void readyStoresStatusOneAndTheCommentWithoutSeparatorsAndCloses() {
        // The padding is trimmed and "@", "|" and "&" each become "*", so " взять@склад|1&2 " is
        // stored as "взять*склад*1*2" with Status 1.
        Device d = newReturn().type("Edit_Koment", " взять@склад|1&2 ").tap("Button_Mail");
        assertEquals("1|взять*склад*1*2|0", row());
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void aReadyReturnOffersCancelWhichSetsStatusZero() {
        // A return at Status 1 shows "Не отправлять" instead of "Отправить". That button stores
        // the typed comment, sets Status back to 0 and closes.
        Device d = withStatus("1");
        has(d.show(), "Button_Mail_Otmena: Не отправлять");
        lacks(d.show(), "Button_Mail:");
        d.type("Edit_Koment", "позже").tap("Button_Mail_Otmena");
        assertEquals("0|позже|0", row());
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void saveStoresTheCommentAndKeepsTheStatus() {
        // Saving stores the comment but leaves Status at 1.
        Device d = withStatus("1").type("Edit_Koment", "брак").tap("Button_Save");
        assertEquals("1|брак|0", row());
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void anAnsweredReturnShowsPriceAndCommentAndIsReadOnly() {
        // At Status 3 the lines show price and comment, and the edit buttons and search are gone.
        // The TORG and line links then change nothing: Torg12 stays 0 and no keypad opens.
        Device d = withStatus("3");
        has(d.show(), "Товар | КолВо | Цена | Коммент", "сок яблочный 1л | 0.000 | 0.00");
        lacks(d.show(), "Button_Mail", "Button_Save", "Button_Delete", "Edit_Poisk");
        d.link(TORG).link(tov(APPLE));
        assertEquals("3||0", row());
        has(d.show(), "Торг-12: | Нет");
        lacks(d.show(), "LabelEd_Kolvo");
    }

    @Test
    public void deleteAsksAndOnlyYesDeletesTheReturnAndItsLines() {
        // answer() only posts a click on "Нет" to the main looper. It runs while the Delete tap
        // settles, which closes the confirmation dialog the tap opened, so the return and its line
        // remain. "Да" then deletes both and closes the screen.
        Device d = add(newReturn(), APPLE).answer("Нет").tap("Button_Delete");
        assertEquals(md_vozvrat.class, d.current().getClass());
        assertEquals("1|1", v("SELECT (SELECT count(*) FROM D_Vozvrat) || '|' || count(*) FROM D_Vozvrat_T"));
        d.answer("Да").tap("Button_Delete");
        assertEquals("0|0", v("SELECT (SELECT count(*) FROM D_Vozvrat) || '|' || count(*) FROM D_Vozvrat_T"));
        assertEquals(main.class, d.current().getClass());
    }
}
