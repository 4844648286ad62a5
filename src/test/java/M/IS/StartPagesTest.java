package M.IS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import device.Device;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's pages: orders, returns, client card, debts and the sales journal, and what their links open. */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {
    private static final String PAKET = "7b2e1d23-3c32-11e9-80d3-a4bf0137ee27";
    private static final String SHOPS = "8c3f2e30-3c32-11e9-80d3-a4bf0137ee27";
    private static final String ROMASHKA = "9d4a3f40-3c32-11e9-80d3-a4bf0137ee27";
    private static final String IVANOV = "9d4a3f41-3c32-11e9-80d3-a4bf0137ee27";
    private static final String SOK = "7b2e1d20-3c32-11e9-80d3-a4bf0137ee27";
    private static final String ANSWERED = "9a8b7c6d-1111-4e2f-8a9b-0c1d2e3f4a5b";

    private static String url(String uid) {
        // Pages open a row through a link of this shape, keyed by the row's uid.
        return "http://0." + uid + ".stud";
    }

    private static String status(String uid) {
        // Returns null when the order does not exist.
        return Fixture.one(starter._sql1, "SELECT Status FROM Zakaz WHERE Uid = ?", uid);
    }

    private static void has(String screen, String... parts) {
        // The failure message includes the whole screen, to show what was rendered instead.
        for (String p : parts)
            assertTrue(p + " in\n" + screen, screen.contains(p));
    }

    /** A new order of 3 bags, with ООО Ромашка as its client or none, saved: back on the start. */
    private static String draft(Device d, boolean client) {
        // The stup form of the goods link opens quantity entry for PAKET, and the following taps
        // confirm 3 bags. _pp_open_dok is read before saving because it holds the uid of the order
        // being edited.
        d.tap("Button_Zakaz").link(url(PAKET).replace("stud", "stup")).tap("Button2").tap("ButtonET_Gotovo").tap("Button_Itog_Ok");
        String uid = starter._pp_open_dok;
        if (client)
            client(d.link("http://0.kontra.stud"));
        d.tap("Button_Save");
        assertEquals(main.class, d.current().getClass());
        return uid;
    }

    /** On md_kontra, which opens on the level it was left on: picks ООО Ромашка. */
    private static Device client(Device d) {
        // md_kontra reopens on the level it was left at; if the group SHOPS is not listed,
        // ButtonU_Kor goes up a level first.
        if (!d.page("WebKontra").contains(SHOPS))
            d.tap("ButtonU_Kor");
        return d.link(url(SHOPS)).link(url(ROMASHKA));
    }

    /** An order for ООО Ромашка, marked ready and sent through the exchange: back on the start. */
    private static String sent(Device d) {
        String uid = draft(d, true);
        // zak_yes marks the order ready, Button_Na_Server sends it, and back returns to the start,
        // where its status must now be 2.
        d.link("http://0.zak_yes.stud").tap("Button_Obmen").link(Fixture.OBMEN).tap("Button_Na_Server").back();
        assertEquals("2", status(uid));
        return uid;
    }

    @Test
    public void ordersListMarksDraftsReadyAndBackAndOpensAnOrder() {
        Device d = Fixture.loaded();
        String full = draft(d, true);
        String bare = draft(d, false);
        // 3 bags make the sum 15; each order gets its own link keyed by its uid.
        has(d.show(), "Дата | Контрагент | Сумма", "ООО Ромашка | 15", "link: " + url(full), "link: " + url(bare));
        d.link("http://0.zak_yes.stud");
        // zak_yes readies only the order that has a client; the one without stays a draft.
        assertEquals("1|0", status(full) + "|" + status(bare));
        d.link(url(full));
        assertEquals(md_dokum.class, d.current().getClass());
        has(d.show(), "Button_Mail_Otmena:");
        // Button_Mail_Otmena takes back the ready mark (status back to 0) and returns to main.
        d.tap("Button_Mail_Otmena");
        assertEquals(main.class, d.current().getClass());
        assertEquals("0", status(full));
        d.link("http://0.zak_yes.stud").link("http://0.zak_no.stud");
        assertEquals("0|0", status(full) + "|" + status(bare));
        // zak_new starts a new order on the goods screen.
        d.link("http://0.zak_new.stud");
        assertEquals(md_tovar.class, d.current().getClass());
    }

    @Test
    public void aSentOrderOpensReadOnlyAndAPromotionOrderIsMadeOnIt() {
        Device d = Fixture.loaded();
        String uid = sent(d);
        d.link(url(uid));
        assertEquals(md_dokum.class, d.current().getClass());
        String s = d.show();
        // A sent order hides its editing buttons but keeps Button_Akcii.
        assertFalse(s, s.contains("Button_Mail") || s.contains("Button_Save") || s.contains("Button_Podbor"));
        d.tap("Button_Akcii");
        assertNotEquals(uid, starter._pp_open_dok);
        // The promotion order is a new draft whose base is the sent order and whose comment is
        // Акция.
        assertEquals(uid + "|Акция|0", Fixture.one(starter._sql1, "SELECT Uid_ODoka || '|' || Komment || '|' || Status FROM Zakaz WHERE Uid = ?",
                starter._pp_open_dok));
    }

    @Test
    public void anAnsweredReturnOpensFromTheReturnsListWithTheAnswer() {
        Device d = Fixture.app();
        // The return is seeded as sent (status 2), so the send below picks up the server's answer
        // before the list is opened.
        starter._sqlv.ExecNonQuery2("INSERT INTO D_Vozvrat VALUES (?, 'ООО Ромашка', ?, '', '01.03.2024 9:00', '20240301', 2, 0, '')",
                Common.ArrayToList(new Object[] {ANSWERED, ROMASHKA}));
        starter._sqlv.ExecNonQuery2("INSERT INTO D_Vozvrat_T VALUES (?, 'Сок яблочный 1л', ?, 2, '0.00', '')",
                Common.ArrayToList(new Object[] {ANSWERED, SOK}));
        d.tap("Button_Obmen").link(Fixture.OBMEN).tap("Button_Na_Server").back().tap("Button_Vozvrati");
        has(d.show(), "01.03.2024 9:00 | ООО Ромашка");
        d.link(url(ANSWERED));
        assertEquals(md_vozvrat.class, d.current().getClass());
        has(d.show(), "Товар | КолВо | Цена | Коммент", "Сок яблочный 1л | 2.000 | 85.50 | принят");
    }

    @Test
    public void theClientCardShowsTheClientAndItsSales() {
        Device d = Fixture.loaded();
        sent(d);
        d.tap("Button_Klient");
        assertEquals(md_kontra.class, d.current().getClass());
        client(d);
        assertEquals(main.class, d.current().getClass());
        assertEquals(ROMASHKA, starter._pk_kontra_uid);
        // The sales table shows dates as yyyyMMdd, so today's sale is matched in that form.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        has(d.show(), "Имя: | ООО Ромашка", "Адрес: | г. Тула ул. Ленина 1", "link: http://0.skikli.stud",
                "Дата | Товар | КолВо", today + " | Пакет | 3");
    }

    @Test
    public void debtsShowAllOrOneClientsAndTheDocumentColumnToggles() {
        Device d = Fixture.loaded().tap("Button_Dolgi");
        has(d.show(), "Дата | Документ | Контрагент | Сумма", "15.01.2024 | Реализация товаров от 00000123 | ООО Ромашка | 1520.75", "ИП Иванов | 300.00");
        // kont switches to one row per client without the document column; kon_<uid> keeps only
        // that client, and kall shows them all again.
        d.link("http://0.kont.stud");
        has(d.show(), "Дата | Контрагент | Сумма", "01.02.2024 | ИП Иванов | 300.00");
        d.link("http://0.kon_" + IVANOV + ".stud");
        assertFalse(d.show(), d.show().contains("Ромашка"));
        d.link("http://0.kall.stud");
        has(d.show(), "ООО Ромашка", "ИП Иванов");
    }

    @Test
    public void theJournalListsTheSentOrdersOfADayAndOpensThem() {
        Device d = Fixture.loaded();
        String uid = sent(d);
        // This order is saved but never sent, so the day's journal must leave it out.
        String open = draft(d, true);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String shown = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        d.tap("Button_Kalen");
        // The journal lists one link per day, keyed by yyyyMMdd and labelled dd.MM.yyyy.
        has(d.show(), "Весь журнал", "link: http://0.dat_" + today + ".stud  (" + shown + ")");
        d.link("http://0.dat_" + today + ".stud");
        has(d.show(), shown + " | АКБ=1 СКЮ=1 Сумма=15", "ООО Ромашка | 15", "link: " + url(uid));
        assertFalse(d.show(), d.show().contains(url(open)));
        // Returns to the whole journal and then to a day page before reopening the sent order
        // through its uid link.
        d.link("http://0.kall.stud").link("http://0.dat_---.stud").link(url(uid));
        assertEquals(md_dokum.class, d.current().getClass());
        assertEquals(uid, starter._pp_open_dok);
    }
}
