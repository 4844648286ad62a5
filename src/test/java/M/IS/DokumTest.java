/*
 * Drives the app through the simulated device the way a user would. Each test starts a fresh app
 * with downloaded data, builds an order on the goods screen and then taps buttons and links on
 * md_dokum, md_kontra and mdf_akcii. Results are checked in two ways: through the text the device
 * shows, and through rows read back from Zakaz and ZakazT in starter._sql1. order and baseOrder
 * create and save an order, pick and keys work the keypad, and choose walks the client or
 * promotion tree. starter._pp_open_dok names the order now open, so tests read it right after
 * making the order they mean.
 */
package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import device.Device;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order screen md_dokum and the two screens it opens, md_kontra and mdf_akcii. */
@RunWith(RobolectricTestRunner.class)
public class DokumTest {
    /**
     * Row Uids of the downloaded data. The tests only compare them and build links from them.
     */
    private static final String PAKET = "7b2e1d23-3c32-11e9-80d3-a4bf0137ee27";
    private static final String VODA = "7b2e1d22-3c32-11e9-80d3-a4bf0137ee27";
    private static final String APPLE = "7b2e1d20-3c32-11e9-80d3-a4bf0137ee27";
    private static final String CHERRY = "7b2e1d21-3c32-11e9-80d3-a4bf0137ee27";
    private static final String DRINKS = "6a1f0c10-3c32-11e9-80d3-a4bf0137ee27";
    private static final String JUICES = "6a1f0c11-3c32-11e9-80d3-a4bf0137ee27";
    private static final String SHOPS = "8c3f2e30-3c32-11e9-80d3-a4bf0137ee27";
    private static final String TULA = "8c3f2e31-3c32-11e9-80d3-a4bf0137ee27";
    private static final String PROMOS = "3016f821-3c32-11e9-80d3-a4bf0137ee27";
    private static final String ROMASHKA = "9d4a3f40-3c32-11e9-80d3-a4bf0137ee27";
    private static final String PROMO = "ad5b4051-3c32-11e9-80d3-a4bf0137ee27";

    /** Taps a link the screen shows. */
    private static Device link(Device d, String url) {
        // The check comes first so that a missing link fails with the whole screen text in the
        // message.
        assertTrue(url + " is not shown:\n" + d.show(), d.show().contains("link: " + url));
        return d.link(url);
    }

    /** Keys a number on the keypad (Button_1 = 1, Button1..4 = 2..5, Button6..9, Button10 = 0, Button5 = "."). */
    private static Device keys(Device d, String number) {
        // For digits 2 to 5 the button number is c - '1', and for 6 to 9 it is c - '0'. For
        // example, "1.5" taps Button_1, Button5 and Button4.
        for (char c : number.toCharArray())
            d.tap(c == '1' ? "Button_1" : c == '0' ? "Button10" : c == '.' ? "Button5" : "Button" + (c < '6' ? c - '1' : c - '0'));
        return d;
    }

    /** On md_tovar: opens a good of the shown level and sets its quantity. */
    private static Device pick(Device d, String goods, String qty) {
        return keys(link(d, "http://0." + goods + ".stup"), qty).tap("ButtonET_Gotovo");
    }

    /** A new order from the start screen: 3 bags and 2 waters, saved and open on md_dokum. */
    private static Device order(Device d) {
        d.tap("Button_Zakaz");
        pick(d, PAKET, "3");
        // The water sits in the drinks group, so that group is opened before the water is picked.
        // The bag is picked at the top level.
        link(d, "http://0." + DRINKS + ".stup");
        // Button_Itog_Ok saves the order and opens md_dokum. The later asserts rely on 5 per bag
        // and 25 per water, so this order sums 15 + 50 = 65.
        pick(d, VODA, "2").tap("Button_Itog_Ok");
        assertEquals(md_dokum.class, d.current().getClass());
        return d;
    }

    /** On md_dokum: the client (what = "kontra") or promotion ("akci") link, then a group and a row in it. */
    private static Device choose(Device d, String what, String group, String uid) {
        // Both lists, "kontra" and "akci", show in a page named WebKontra.
        link(d, "http://0." + what + ".stud");
        // The list may open at a level left from an earlier visit. When the group link is not on
        // the page, ButtonU_Kor goes back to the root first.
        if (!d.page("WebKontra").contains(group))
            d.tap("ButtonU_Kor");
        link(d, "http://0." + group + ".stud");
        return link(d, "http://0." + uid + ".stud");
    }

    /** The app after a second download: promotions load once the first one has turned them on. */
    private static Device promotions() {
        // The second pass through Button_Obmen, the exchange link and Button1 repeats the download
        // that Fixture.loaded already did once.
        return Fixture.loaded().tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1").back();
    }

    /**
     * column may be any SQL expression, so a test can read several columns at once, joined with
     * '|'.
     */
    private static String zakaz(String column, String uid) {
        return Fixture.one(starter._sql1, "SELECT " + column + " FROM Zakaz WHERE Uid = ?", uid);
    }

    /** The order's lines as "name qty amount; ...", by name. */
    private static String lines(String uid) {
        // group_concat over a name-ordered subquery gives a stable text to compare. Numbers come
        // out as stored, such as 2.0 and 50.0, and an order with no lines gives null.
        return Fixture.one(starter._sql1, "SELECT group_concat(NameTovar || ' ' || Kolichestvo || ' ' || Cena, '; ') "
                + "FROM (SELECT * FROM ZakazT WHERE Uid_Doka = ? ORDER BY NameTovar)", uid);
    }

    /**
     * Sets Status directly, to reach states that no tap in these tests sets: 1 is ready to send
     * and 2 is sent.
     */
    private static void status(String uid, String status) {
        starter._sql1.ExecNonQuery2("UPDATE Zakaz SET Status = ? WHERE Uid = ?",
                Common.ArrayToList(new Object[] {status, uid}));
    }

    @Test
    public void theSavedOrderOpensWithItsLinesSumAndButtons() {
        // Quantities show with three decimals and line amounts with two, while the sum shows as is
        // (65 = 50 + 15). Each line links as "tov.<uid>", and bort links appear only when bort is
        // turned on in settings.
        Device d = order(Fixture.loaded());
        String s = d.show();
        assertTrue(s, s.contains("Выбор Клиента:"));
        assertTrue(s, s.contains("Выбор Акции:"));
        assertTrue(s, s.contains("Уст. Скидки: | 0"));
        assertTrue(s, s.contains("Сумма: | 65"));
        assertTrue(s, s.contains("Вода 0.5л | 2.000 | 50.00"));
        assertTrue(s, s.contains("Пакет | 3.000 | 15.00"));
        assertTrue(s, s.contains("Позиций : | 2"));
        assertTrue(s, s.contains("link: http://0.tov." + VODA + ".stud"));
        assertFalse(s, s.contains("bort_"));
        // A new order has status 0, so it shows Button_Mail and not Button_Mail_Otmena.
        // Button_Delete appears only after Button_Dop.
        assertTrue(s, s.contains("Button_Mail: Отправить") && s.contains("Button_Save") && s.contains("Button_Podbor"));
        assertFalse(s, s.contains("Button_Mail_Otmena") || s.contains("Button_Delete") || s.contains("ButtonET_Gotovo"));
    }

    @Test
    public void aClientPickedInMdKontraIsWrittenIntoTheOrder() {
        Device d = order(Fixture.loaded());
        // The open order's Uid is read before the client is picked, so the asserts below check
        // that same order.
        String uid = starter._pp_open_dok;
        link(d, "http://0.kontra.stud");
        assertEquals(md_kontra.class, d.current().getClass());
        String s = d.show();
        // md_kontra opens at its root: groups show with ">> ", there is no up button, and no
        // client rows are listed yet.
        assertTrue(s, s.contains(">> Магазины") && s.contains(">> Акции"));
        assertFalse(s, s.contains("ButtonU_Naverx") || s.contains("ООО Ромашка"));
        link(d, "http://0." + SHOPS + ".stud");
        // A client row shows its address on the next line.
        assertTrue(d.show(), d.show().contains("ООО Ромашка\n  г. Тула ул. Ленина 1"));
        // Tapping a client closes md_kontra and writes both the client's name and its Uid into the
        // open order.
        link(d, "http://0." + ROMASHKA + ".stud");
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals("ООО Ромашка", zakaz("NameKontra1", uid));
        assertEquals(ROMASHKA, zakaz("Uid_Kontra1", uid));
        assertTrue(d.show(), d.show().contains("Выбор Клиента: | ООО Ромашка"));
    }

    @Test
    public void mdKontraGoesUpALevelAndToTheRoot() throws Exception {
        Device d = Fixture.app();
        // The data files are appended to before any download, so the server also sends a Tula
        // subgroup under the shops group, holding one client of its own.
        Files.writeString(Fixture.data.resolve("gkontra.txt"), "Тула;" + TULA + ";" + SHOPS + "\n", StandardOpenOption.APPEND);
        Files.writeString(Fixture.data.resolve("kontra.txt"), "ООО Тула-Опт;9d4a3f42-3c32-11e9-80d3-a4bf0137ee27;" + TULA + ";-\n",
                StandardOpenOption.APPEND);
        // The download runs only here, after the appends, so the extra group and client are in the
        // app's database.
        order(d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1").back());
        link(d, "http://0.kontra.stud");
        link(link(d, "http://0." + SHOPS + ".stud"), "http://0." + TULA + ".stud");
        assertTrue(d.show(), d.show().contains("ООО Тула-Опт") && !d.show().contains("ООО Ромашка"));
        // ButtonU_Naverx goes up one level, from Tula back to the shops group. That level lists
        // the Tula subgroup and the shops group's own client.
        d.tap("ButtonU_Naverx");
        assertTrue(d.show(), d.show().contains(">> Тула") && d.show().contains("ООО Ромашка"));
        d.tap("ButtonU_Naverx");
        // At the root the up button is gone.
        assertTrue(d.show(), d.show().contains(">> Магазины") && !d.show().contains("ButtonU_Naverx"));
        // ButtonU_Kor jumps from any depth straight to the root and resets starter._pp_uid_kontra
        // to _n_null.
        link(link(d, "http://0." + SHOPS + ".stud"), "http://0." + TULA + ".stud").tap("ButtonU_Kor");
        assertTrue(d.show(), d.show().contains(">> Акции") && !d.show().contains("ButtonU_Kor"));
        assertEquals(starter._n_null, starter._pp_uid_kontra);
    }

    @Test
    public void aPromotionPickedForAnOrderWithoutABaseClearsItsLines() {
        // This order was made directly, so it has no base order in Uid_ODoka. Choosing a promotion
        // then removes all its lines, sets the sum to 0 and writes a comment saying the base has
        // no goods for that promotion.
        Device d = order(promotions());
        String uid = starter._pp_open_dok;
        choose(d, "akci", PROMOS, PROMO);
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals("Акция 5+1 сок", zakaz("NameKontra2", uid));
        assertEquals(PROMO, zakaz("Uid_Kontra2", uid));
        assertNull(lines(uid));
        assertEquals("В основании нет товара по данной акции", zakaz("Komment", uid));
        String s = d.show();
        assertTrue(s, s.contains("Выбор Акции: | Акция 5+1 сок") && s.contains("Сумма: | 0"));
        assertTrue(s, s.contains("Edit_Koment: В основании нет товара по данной акции"));
    }

    @Test
    public void theOrderDiscountRepricesEveryLineAndLaterLineEdits() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // The skidka link opens the keypad at 0 with no good shown.
        link(d, "http://0.skidka.stud");
        assertTrue(d.show(), d.show().contains("LabelEd_Kolvo: 0") && !d.show().contains("WebInfoTovar"));
        // A 10 percent discount reprices every line from its full price: water 2 × 25 × 0.9 = 45,
        // bags 3 × 5 × 0.9 = 13.5, total 58.5.
        keys(d, "10").tap("ButtonET_Gotovo");
        assertEquals("10", zakaz("Skidka", uid));
        assertEquals("Вода 0.5л 2.0 45.0; Пакет 3.0 13.5", lines(uid));
        assertEquals("58.5", zakaz("Summa", uid));
        assertTrue(d.show(), d.show().contains("Уст. Скидки: | 10") && d.show().contains("Сумма: | 58.5"));
        // The discount stays on the order, so editing water to 4 gives 4 × 25 × 0.9 = 90, and the
        // total becomes 90 + 13.5 = 103.5.
        keys(link(d, "http://0.tov." + VODA + ".stud"), "4").tap("ButtonET_Gotovo");
        assertEquals("Вода 0.5л 4.0 90.0; Пакет 3.0 13.5", lines(uid));
        assertEquals("103.5", zakaz("Summa", uid));
    }

    @Test
    public void aLineEditAfterACancelledDiscountEditChangesTheLine() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // After the discount keypad is cancelled, keying 5 on a line must still work on that line.
        // The screen shows the good and 5 × 25 = 125, and saving changes the line while Skidka
        // stays 0.
        link(d, "http://0.skidka.stud").tap("ButtonET_Otmena");
        keys(link(d, "http://0.tov." + VODA + ".stud"), "5");
        assertTrue(d.show(), d.show().contains("WebInfoTovar:") && d.show().contains("LabelE_Rascet:  * 25 p. = 125 p."));
        d.tap("ButtonET_Gotovo");
        assertEquals("0", zakaz("Skidka", uid));
        assertEquals("Вода 0.5л 5.0 125.0; Пакет 3.0 15.0", lines(uid));
    }

    @Test
    public void bortTogglesWhenItIsOn() {
        // Bort is switched on in settings before the order is made.
        Device d = Fixture.loaded().tap("Button_Setup").tap("CheckBox_Bort").tap("Button_Save");
        order(d);
        String uid = starter._pp_open_dok;
        // The link names bort's current state. Tapping bort_on sets Bort to 0 and the screen then
        // offers bort_off, whose tap sets 1 and brings bort_on back.
        link(d, "http://0.bort_on.stud");
        assertEquals("0", zakaz("Bort", uid));
        link(d, "http://0.bort_off.stud");
        assertEquals("1", zakaz("Bort", uid));
        assertTrue(d.show(), d.show().contains("link: http://0.bort_on.stud"));
    }

    @Test
    public void aLineQuantityIsEditedOnTheKeypad() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // The keypad replaces the order page (WebDokum is hidden) and starts at the line's
        // quantity, 3.
        link(d, "http://0.tov." + PAKET + ".stud");
        String s = d.show();
        assertTrue(s, s.contains("Пакет") && s.contains("LabelEd_Kolvo: 3") && !s.contains("WebDokum"));
        // Keying 1.5 gives 1.5 × 5 = 7.5 for the bags and a total of 50 + 7.5 = 57.5.
        keys(d, "1.5").tap("ButtonET_Gotovo");
        assertEquals("Вода 0.5л 2.0 50.0; Пакет 1.5 7.5", lines(uid));
        assertEquals("57.5", zakaz("Summa", uid));
        assertTrue(d.show(), d.show().contains("Пакет | 1.500 | 7.50") && d.show().contains("Сумма: | 57.5"));
    }

    @Test
    public void aLineIsDeletedFromTheKeypad() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // ButtonET_Delete removes the line, recomputes Summa to 50 and closes the keypad.
        link(d, "http://0.tov." + PAKET + ".stud").tap("ButtonET_Delete");
        assertEquals("Вода 0.5л 2.0 50.0", lines(uid));
        assertEquals("50", zakaz("Summa", uid));
        assertFalse(d.show(), d.show().contains(PAKET) || d.show().contains("ButtonET_Gotovo"));
    }

    @Test
    public void podborReopensTheOrderInMdTovarAndRebuildsIt() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // Button_Podbor saves the typed comment first, then opens md_tovar in "dokum" mode with
        // the order's rows filled in.
        d.type("Edit_Koment", "после обеда").tap("Button_Podbor");
        assertEquals(md_tovar.class, d.current().getClass());
        assertEquals("после обеда", zakaz("Komment", uid));
        assertTrue(d.show(), d.show().contains("Label1: dokum") && d.show().contains("Вода 0.5л | 100 | 2 | 25"));
        // Picking 7 waters rewrites the same order, so _pp_open_dok and the single Zakaz row stay.
        // The total becomes 7 × 25 + 15 = 190.
        pick(d, VODA, "7").tap("Button_Itog_Ok");
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals(uid, starter._pp_open_dok);
        assertEquals("1", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz"));
        assertEquals("Вода 0.5л 7.0 175.0; Пакет 3.0 15.0", lines(uid));
        assertTrue(d.show(), d.show().contains("Сумма: | 190"));
    }

    /** A new order of 5 apple juices, open on md_dokum. */
    private static Device baseOrder(Device d) {
        d.tap("Button_Zakaz");
        // Apple juice sits in the juices group under drinks.
        link(link(d, "http://0." + DRINKS + ".stup"), "http://0." + JUICES + ".stup");
        return pick(d, APPLE, "5").tap("Button_Itog_Ok");
    }

    @Test
    public void aPromotionOrderIsMadeForTheClientAndFilledWithBonusGoods() {
        Device d = baseOrder(promotions());
        String a = starter._pp_open_dok;
        // Button_Dop shows further buttons. Button_Akcii needs a client, so without one it only
        // shows a dialog and creates no order.
        d.tap("Button_Dop").tap("Button_Akcii");
        assertTrue(d.show(), d.show().contains("Не выбран контрагент!"));
        assertEquals("1", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz"));
        // The client's name gets quote characters, so the copy into the new order is checked with
        // quotes in it.
        starter._sql1.ExecNonQuery2("UPDATE Kontra SET Name = ? WHERE Uid = ?", Common.ArrayToList(new Object[] {"ООО 'Ромашка'", ROMASHKA}));
        // Once the dialog is closed and a client is chosen, Button_Akcii opens a new order b for
        // that client. b points back to a through Uid_ODoka, with the comment Акция and Status 0.
        choose(d.dialog("OK"), "kontra", SHOPS, ROMASHKA).tap("Button_Dop").tap("Button_Akcii");
        String b = starter._pp_open_dok;
        assertFalse(a.equals(b));
        assertEquals(a, zakaz("Uid_ODoka", b));
        assertEquals("ООО 'Ромашка'|" + ROMASHKA + "|Акция|0", zakaz("NameKontra1||'|'||Uid_Kontra1||'|'||Komment||'|'||Status", b));
        assertTrue(d.show(), d.show().contains("Родитель: | Документ привязан") && d.show().contains("Button_Mail: Отправить"));
        // Picking the promotion fills b with its bonus good, one cherry juice at 110, plus a
        // comment. The base order a keeps its 5 apples at 5 × 99.9 = 499.5.
        choose(d, "akci", PROMOS, PROMO);
        assertEquals(PROMO, zakaz("Uid_Kontra2", b));
        assertEquals("Сок вишнёвый 1л 1.0 110.0", lines(b));
        assertEquals("Акция: Бонус состоит из всего списка", zakaz("Komment", b));
        assertEquals("Сок яблочный 1л 5.0 499.5", lines(a));
    }

    @Test
    public void packOnlyGoodsAreEditedInPacks() {
        Device d = Fixture.loaded().tap("Button_Zakaz");
        link(link(d, "http://0." + DRINKS + ".stup"), "http://0." + JUICES + ".stup");
        // By the numbers, cherry juice comes in packs of 6: 2 packs store 12 units, and 12 × 110 =
        // 1320.
        pick(d, CHERRY, "2").tap("Button_Itog_Ok");
        assertEquals("Сок вишнёвый 1л 12.0 1320.0", lines(starter._pp_open_dok));
        link(d, "http://0.tov." + CHERRY + ".stud");
        assertTrue(d.show(), d.show().contains("LabelEd_Kolvo: 2"));
        keys(d, "3");
        // The keypad counts in packs, so keying 3 shows 3 × 6 × 110 = 1980 and stores 18 units.
        assertTrue(d.show(), d.show().contains("LabelE_Rascet:  * 6 * 110 p. = 1980 p."));
        d.tap("ButtonET_Gotovo");
        assertEquals("Сок вишнёвый 1л 18.0 1980.0", lines(starter._pp_open_dok));
    }

    @Test
    public void mdfAkciiPutsThePickedBonusGoodInPlaceOfTheLines() throws Exception {
        Device d = Fixture.loaded();
        // The appended line adds apple juice as a second bonus good of the promotion before the
        // download.
        Files.writeString(Fixture.data.resolve("akcii.txt"), "bo;" + PROMO + ";" + APPLE + "\n", StandardOpenOption.APPEND);
        baseOrder(d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1").back());
        choose(d, "kontra", SHOPS, ROMASHKA).tap("Button_Dop").tap("Button_Akcii");
        String b = starter._pp_open_dok;
        // With two bonus goods, Button_Podbor opens mdf_akcii so one can be chosen.
        choose(d, "akci", PROMOS, PROMO).tap("Button_Podbor");
        assertEquals(mdf_akcii.class, d.current().getClass());
        assertTrue(d.show(), d.show().contains("Акция: Бонус состоит из всего списка"));
        // Cancelling leaves the whole bonus list, one of each good.
        d.tap("Button_Otmena");
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals("Сок вишнёвый 1л 1.0 110.0; Сок яблочный 1л 1.0 99.9", lines(b));
        // Tapping the apple link keeps only that good, one unit at 99.9, and sets
        // starter._pd_set_akcii to 1.
        link(d.tap("Button_Podbor"), "http://0." + APPLE + ".1.99_9.stup");
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals("Сок яблочный 1л 1.0 99.9", lines(b));
        assertEquals("1", starter._pd_set_akcii);
        // Choosing the promotion again resets _pd_set_akcii to 0 and restores the whole bonus
        // list.
        choose(d, "akci", PROMOS, PROMO);
        assertEquals("0", starter._pd_set_akcii);
        assertEquals("Сок вишнёвый 1л 1.0 110.0; Сок яблочный 1л 1.0 99.9", lines(b));
    }

    @Test
    public void clearingAnOrderForItsBonusClearsThatOrderNotTheOpenOne() throws Exception {
        Device d = order(Fixture.loaded());
        String a = starter._pp_open_dok;
        pick(d.back().tap("Button_Zakaz"), VODA, "1").tap("Button_Itog_Ok");
        String b = starter._pp_open_dok;
        // Two orders exist and b is open. Clearing is called on a directly with md_dokum's BA:
        // only a loses its lines and gets Summa 0, while b keeps its 25.
        md_akcii._akcii_clear_dokument(md_dokum.processBA, a);
        assertNull(lines(a));
        assertEquals("0", zakaz("Summa", a));
        assertEquals("Вода 0.5л 1.0 25.0", lines(b));
        assertEquals("25", zakaz("Summa", b));
    }

    @Test
    public void anOrderIsNotMarkedReadyWithoutAClientOrWithoutGoods() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // Button_Mail checks the client first, then the lines. Either failure shows a message and
        // leaves Status 0 with md_dokum open.
        d.tap("Button_Mail");
        assertTrue(d.show(), d.show().contains("Не выбран контрагент!"));
        choose(d.dialog("OK"), "kontra", SHOPS, ROMASHKA);
        link(d, "http://0.tov." + PAKET + ".stud").tap("ButtonET_Delete");
        link(d, "http://0.tov." + VODA + ".stud").tap("ButtonET_Delete").tap("Button_Mail");
        assertTrue(d.show(), d.show().contains("Нельзя отправить пустой документ!"));
        assertEquals("0", zakaz("Status", uid));
        assertEquals(md_dokum.class, d.current().getClass());
    }

    @Test
    public void anOrderWithAClientIsMarkedReadyToSend() {
        Device d = choose(order(Fixture.loaded()), "kontra", SHOPS, ROMASHKA);
        String uid = starter._pp_open_dok;
        // Sending sets Status 1, saves the typed comment and returns to main.
        d.type("Edit_Koment", "до 12").tap("Button_Mail");
        assertEquals("1|до 12", zakaz("Status||'|'||Komment", uid));
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void aReadyOrderIsPutBackToDraft() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // Status 1 is set in the table, and choosing a client reloads md_dokum, which then offers
        // Button_Mail_Otmena in place of Button_Mail.
        status(uid, "1");
        choose(d, "kontra", SHOPS, ROMASHKA);
        assertTrue(d.show(), d.show().contains("Button_Mail_Otmena: Не отправлять") && !d.show().contains("Button_Mail:"));
        // Button_Mail_Otmena puts Status back to 0, saves the comment and returns to main.
        d.type("Edit_Koment", "позже").tap("Button_Mail_Otmena");
        assertEquals("0|позже", zakaz("Status||'|'||Komment", uid));
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void theCommentIsSavedWithTheExchangeSeparatorsReplaced() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // Saving trims the comment and replaces each of @, & and | with *.
        d.type("Edit_Koment", "  звонить @ 9 & спросить | Ивана ").tap("Button_Save");
        assertEquals("0|звонить * 9 * спросить * Ивана", zakaz("Status||'|'||Komment", uid));
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void savingAReadyOrderKeepsItReadyUnlessItHasNoLines() {
        Device d = order(Fixture.loaded());
        String full = starter._pp_open_dok;
        status(full, "1");
        // A ready order saved with lines left stays at 1. One saved with all its lines deleted
        // falls back to 0.
        link(d, "http://0.tov." + PAKET + ".stud").tap("ButtonET_Delete").tap("Button_Save");
        assertEquals("1", zakaz("Status", full));
        pick(d.tap("Button_Zakaz"), VODA, "2").tap("Button_Itog_Ok");
        String empty = starter._pp_open_dok;
        status(empty, "1");
        link(d, "http://0.tov." + VODA + ".stud").tap("ButtonET_Delete").tap("Button_Save");
        assertEquals("0", zakaz("Status", empty));
    }

    @Test
    public void theOrderIsDeletedOnlyWhenTheUserSaysYes() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // Button_Dop swaps Button_Save for Button_Delete. d.answer sets the reply to the confirm
        // dialog before the tap.
        d.tap("Button_Dop");
        assertTrue(d.show(), d.show().contains("Button_Delete: Удалить") && !d.show().contains("Button_Save"));
        d.answer("Нет").tap("Button_Delete");
        assertEquals("1", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz WHERE Uid = ?", uid));
        assertEquals("Вода 0.5л 2.0 50.0; Пакет 3.0 15.0", lines(uid));
        assertEquals(md_dokum.class, d.current().getClass());
        // With Да, the order row and its lines are removed and the app returns to main.
        d.answer("Да").tap("Button_Delete");
        assertEquals("0", Fixture.one(starter._sql1, "SELECT count(*) FROM Zakaz WHERE Uid = ?", uid));
        assertNull(lines(uid));
        assertEquals(main.class, d.current().getClass());
    }

    @Test
    public void aSentOrderIsReadOnly() {
        Device d = order(Fixture.loaded());
        String uid = starter._pp_open_dok;
        // With Status 2 the reloaded screen is read only. The client label drops Выбор, Dop, Mail
        // and Save are gone, Button_Akcii stays, and tapping a line or the client link opens
        // nothing.
        status(uid, "2");
        link(d, "http://0.kontra.stud").back();
        String s = d.show();
        assertTrue(s, s.contains("Клиент:") && !s.contains("Выбор Клиента") && s.contains("Button_Akcii"));
        assertFalse(s, s.contains("Button_Dop") || s.contains("Button_Mail") || s.contains("Button_Save"));
        link(d, "http://0.tov." + VODA + ".stud");
        link(d, "http://0.kontra.stud");
        assertEquals(md_dokum.class, d.current().getClass());
        assertFalse(d.show(), d.show().contains("ButtonET_Gotovo"));
    }
}
