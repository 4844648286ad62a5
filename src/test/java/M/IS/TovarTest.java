/*
 * Tests the product-picking screen against the downloaded catalogue: browsing groups, searching,
 * the keypad, pack rounding, clearing, saving picks as an order and resetting client prices. Every
 * group and product row on the WebTovar page is a link that row() builds from its Uid. Device.link
 * follows only a link a shown page holds, so a row missing from the page fails the test at the
 * tap. Picks are read back from the Tovar table's Pod_P column through starter._sql1, next to what
 * the labels show.
 */
package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import anywheresoftware.b4a.keywords.Common;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product-picking screen (md_tovar) as a user reaches it: "new order" on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class TovarTest {
    /**
     * Uids of catalogue rows; JUICES is a group inside DRINKS, and both juices sit in JUICES.
     */
    private static final String DRINKS = "6a1f0c10-3c32-11e9-80d3-a4bf0137ee27";
    private static final String JUICES = "6a1f0c11-3c32-11e9-80d3-a4bf0137ee27";
    private static final String APPLE = "7b2e1d20-3c32-11e9-80d3-a4bf0137ee27"; // 99.9, 12 a pack
    private static final String CHERRY = "7b2e1d21-3c32-11e9-80d3-a4bf0137ee27"; // 110, packs of 6 only

    private static String row(String uid) {
        return "http://0." + uid + ".stup";
    }

    /** New order on the downloaded goods, opened at Drinks > Juices. */
    private static Device juices() {
        return Fixture.loaded().tap("Button_Zakaz").link(row(DRINKS)).link(row(JUICES));
    }

    /**
     * Names are split on single spaces, so two spaces in a row would produce an empty view name,
     * which Device cannot find.
     */
    private static Device keys(Device d, String names) {
        for (String k : names.split(" "))
            d.tap(k);
        return d;
    }

    /** Opens the product, types the keys and stores the quantity. */
    private static Device pick(Device d, String uid, String names) {
        return keys(d.link(row(uid)), names).tap("ButtonET_Gotovo");
    }

    private static String text(Device d, String name) {
        return ((TextView) d.view(name)).getText().toString();
    }

    /**
     * The column name is pasted into the SQL while the Uid is bound, so column must be a plain
     * column name.
     */
    private static String tovar(String column, String uid) {
        return Fixture.one(starter._sql1, "SELECT " + column + " FROM Tovar WHERE Uid = ?", uid);
    }

    /**
     * The number of products with a quantity picked; "0" means every pick is cleared.
     */
    private static String picked() {
        return Fixture.one(starter._sql1, "SELECT count(*) FROM Tovar WHERE Pod_P > 0");
    }

    @Test
    public void browsesIntoGroupsUpALevelAndBackToTheRoot() {
        Device d = Fixture.loaded().tap("Button_Zakaz");
        assertTrue(d.page("WebTovar").contains(">> Напитки"));
        // At the root the "to root" button is hidden, and show() lists only shown views.
        assertFalse(d.show().contains("ButtonU_Kor"));
        d.link(row(DRINKS)).link(row(JUICES));
        assertTrue(d.page("WebTovar").contains("Сок вишнёвый 1л"));
        assertFalse(d.page("WebTovar").contains("Вода"));
        // ButtonU_Naverx climbs one level per tap: Juices to Drinks, then Drinks to the root,
        // where the button disappears.
        d.tap("ButtonU_Naverx");
        assertTrue(d.page("WebTovar").contains(">> Соки"));
        assertTrue(d.page("WebTovar").contains("Вода 0.5л"));
        d.tap("ButtonU_Naverx");
        assertTrue(d.page("WebTovar").contains(">> Напитки"));
        assertFalse(d.show().contains("ButtonU_Naverx"));
        // ButtonU_Kor jumps from two levels down straight to the root, where the root-level
        // product Пакет is listed and starter._pvt_uid is back to starter._n_null.
        d.link(row(DRINKS)).link(row(JUICES)).tap("ButtonU_Kor");
        assertTrue(d.page("WebTovar").contains("Пакет"));
        assertEquals(starter._n_null, starter._pvt_uid);
    }

    @Test
    public void searchNeedsTwoLettersAndListsOnlyPricedGoodsByNameOrArticle() {
        Device d = Fixture.loaded();
        // The apple juice's price is set to 0 so the search below must leave it out even though
        // its name matches.
        starter._sql1.ExecNonQuery2("UPDATE Tovar SET Cena = 0 WHERE Uid = ?", Common.ArrayToList(new Object[] {APPLE}));
        // A one-letter query only raises the warning dialog, which dialog("OK") closes before the
        // next search.
        d.tap("Button_Zakaz").type("EditU_Poiak", "с").tap("ButtonU_Lupa");
        assertTrue(d.show().contains("Минимум 2 символа для поиска"));
        // The upper-case query still finds the lower-case name, and a search lists products only,
        // never the Соки group.
        d.dialog("OK").type("EditU_Poiak", "СОК").tap("ButtonU_Lupa");
        String page = d.page("WebTovar");
        assertTrue(page.contains("Сок вишнёвый 1л"));
        assertFalse(page.contains(">> Соки"));
        assertFalse(page.contains("Сок яблочный"));
        // The same product is also found by its article.
        d.type("EditU_Poiak", "sv-1").tap("ButtonU_Lupa");
        assertTrue(d.page("WebTovar").contains("Сок вишнёвый 1л"));
        // Going up after a search empties the search field and returns to the root listing.
        d.tap("ButtonU_Naverx");
        assertEquals("", text(d, "EditU_Poiak"));
        assertTrue(d.page("WebTovar").contains(">> Напитки"));
    }

    @Test
    public void keypadEntersAQuantityThatIsStoredAndTotalled() {
        // Key names map to characters as Button_1=1, Button1=2, Button2=3, Button3=4, Button4=5,
        // Button6=6, Button7=7, Button8=8. Eight digits are typed but only seven are expected on
        // the label.
        Device d = keys(juices().link(row(APPLE)), "Button_1 Button1 Button2 Button3 Button4 Button6 Button7 Button8");
        assertEquals("1234567", text(d, "LabelEd_Kolvo"));
        // Button11 deletes one character: six deletions leave "1", then Button9 and Button10 add 9
        // and 0, giving "190".
        keys(d, "Button11 Button11 Button11 Button11 Button11 Button11 Button9 Button10");
        assertEquals("190", text(d, "LabelEd_Kolvo"));
        // Three deletions empty the label, then 2, "." (Button5) and 5 give 2.5. The running cost
        // is 2.5 × 99.9 = 249.75.
        keys(d, "Button11 Button11 Button11 Button1 Button5 Button4");
        assertEquals("2.5", text(d, "LabelEd_Kolvo"));
        assertEquals("249.75 p.", text(d, "LabelE_Rascet"));
        d.tap("ButtonET_Gotovo");
        assertEquals("2.5", tovar("Pod_P", APPLE));
        assertEquals("249.75", text(d, "Label_Itog"));
    }

    @Test
    public void packsRoundUpToWholePacksAndAreStoredAsPieces() {
        // 18 pieces at 12 a pack: 2 whole packs
        Device d = keys(juices().link(row(APPLE)), "Button_1 Button8").tap("ImageView2");
        assertEquals("2", text(d, "LabelEd_Kolvo"));
        d.tap("ButtonET_Gotovo");
        // The 2 packs are stored as 2 × 12 = 24 pieces.
        assertEquals("24", tovar("Pod_P", APPLE));
        // Button2 types 3, so 3 cherry packs are stored as 18 pieces. The total is 24 × 99.9 + 18
        // × 110 = 2397.6 + 1980 = 4377.6.
        pick(d, CHERRY, "Button2");
        assertEquals("18", tovar("Pod_P", CHERRY));
        assertEquals("4377.6", text(d, "Label_Itog"));
        d.link(row(CHERRY));
        // Reopening the cherry juice shows the stored 18 pieces as 3 packs.
        assertEquals("3", text(d, "LabelEd_Kolvo"));
        // Typing a new value and then cancelling leaves the stored quantity as it was.
        keys(d, "Button4").tap("ButtonET_Otmena");
        assertEquals("18", tovar("Pod_P", CHERRY));
    }

    @Test
    public void clearZeroesEveryPick() {
        // Apple gets 2 (Button1) and cherry gets 1 (Button_1) before the clear.
        Device d = pick(pick(juices(), APPLE, "Button1"), CHERRY, "Button_1").tap("Button_Itog_Off");
        assertEquals("0", picked());
        assertEquals("0", text(d, "Label_Itog"));
    }

    @Test
    public void savedPicksBecomeANewOrderOpenedInTheDocument() {
        // The cherry pick of 1 becomes 6 pieces, since it comes only in packs of 6. The order is 2
        // × 99.9 + 6 × 110 = 199.8 + 660 = 859.8, saved with Status 0 and opened in md_dokum.
        Device d = pick(pick(juices(), APPLE, "Button1"), CHERRY, "Button_1").tap("Button_Itog_Ok");
        assertEquals(md_dokum.class, d.current().getClass());
        String uid = starter._pp_open_dok;
        assertTrue(d.page("WebDokum").contains("Сок яблочный 1л"));
        assertTrue(Fixture.one(starter._sql1, "SELECT Data || '|' || Status || '|' || Summa FROM Zakaz WHERE Uid = ?", uid)
                .matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d{1,2}:\\d\\d\\|0\\|859\\.8"));
        // The lines are ordered by name so the joined string has a fixed order, and they carry the
        // picked quantities and prices.
        assertEquals("Сок вишнёвый 1л 6.0 660.0, Сок яблочный 1л 2.0 199.8", Fixture.one(starter._sql1,
                "SELECT group_concat(l, ', ') FROM (SELECT NameTovar || ' ' || Kolichestvo || ' ' || Cena AS l FROM ZakazT WHERE Uid_Doka = ? ORDER BY NameTovar)", uid));
        // Saving the order also clears the picks in Tovar.
        assertEquals("0", picked());
    }

    @Test
    public void clientPriceResetBringsBackTheBasePrices() {
        Fixture.loaded();
        // A client price set is simulated: a client name in NamSkiKli and a changed apple price
        // with a pick. A new start is needed so the screen reads that setup.
        starter._sql1.ExecNonQuery2("UPDATE Setup SET Value = ? WHERE Name = 'NamSkiKli'", Common.ArrayToList(new Object[] {"Иванов"}));
        starter._sql1.ExecNonQuery2("UPDATE Tovar SET Cena = 80, Pod_P = 2 WHERE Uid = ?", Common.ArrayToList(new Object[] {APPLE}));
        Device d = Device.start().tap("Button_Zakaz");
        assertTrue(d.page("WebTovar").contains("Очистить цены для: Иванов"));
        // The reset link puts the base price 99.9 back, clears the picks, and stores "---" as the
        // client name, after which the reset row is gone.
        d.link("http://0.skiclear.stud");
        assertEquals("99.9", tovar("Cena", APPLE));
        assertEquals("0", picked());
        assertEquals("---", Fixture.one(starter._sql1, "SELECT Value FROM Setup WHERE Name = 'NamSkiKli'"));
        assertFalse(d.page("WebTovar").contains("Очистить цены"));
        assertTrue(d.page("WebTovar").contains(">> Напитки"));
    }
}
