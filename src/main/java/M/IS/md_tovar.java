/*
 * Lets the user pick product quantities from the Tovar table and turn the pick into an order; the
 * table is shown as HTML in the webtovar WebView. Taps on links reach _webtovar_overrideurl, which
 * either enters a product group or opens the editor panel and loads the product into the static
 * _pg_ fields; the current group is tracked in the starter's _pvt_uid and its parent in
 * _pvt_uid_t. Keypad buttons feed _raschetkolva, which edits the quantity text and recomputes the
 * labels. The Done handlers write the quantity to Pod_P or Pod_D, depending on the starter's
 * _tips_podbora, and _button_itog_ok_click copies every row with a positive pick count into Zakaz
 * and ZakazT and then opens md_dokum. The lifecycle code waits for the layout to be measured,
 * raises create, resume, pause, key, menu and permission events through processBA, and finishes
 * older instances.
 */
package M.IS;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class md_tovar extends Activity implements B4AActivity{
	/**
	 * Points at the instance that was last created or resumed, and onPause sets it to null. The
	 * static handlers below reach every view through it, so they need a current instance.
	 */
	public static md_tovar mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process; it is passed to that
	 * event and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher, created by the first onCreate and reused by later instances;
	 * the static handlers record their caught exceptions through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Set in onPause when the activity is not finishing, so that the next onCreate can finish the
     * older instance; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
/**
 * Cached results of the subExists lookups, filled in on the first key event and reused afterwards.
 */
private Boolean onKeySubExist = null;
private Boolean onKeyUpSubExist = null;
public Common __c = null;
public WebViewWrapper _webtovar = null;
public ImageViewWrapper _imageu_naverx = null;
public LabelWrapper _label1 = null;
public EditTextWrapper _editu_poiak = null;
public PanelWrapper _paneleditt = null;
public LabelWrapper _labele_rascet = null;
public LabelWrapper _labele_name = null;
public LabelWrapper _labele_vupak = null;
public LabelWrapper _labele_cena = null;
public ImageViewWrapper _imageu_lupa = null;
public PanelWrapper _panelet = null;
public ButtonWrapper _buttonu_lupa = null;
public ButtonWrapper _buttonu_naverx = null;
public WebViewWrapper _webinfotovar = null;
public PanelWrapper _panel_summa = null;
public LabelWrapper _labeled_kolvo = null;
public LabelWrapper _label_itog = null;
/**
 * Price of the product open in the editor, parsed from its Cena column.
 */
public static double _pg_cena = 0;
/**
 * 1 when the open product is sold only in whole packages (TolUpa); the keypad quantity is then
 * counted in packages rather than in pieces.
 */
public static int _pg_tolkup = 0;
/**
 * Pieces per package (KolUpa). It is used as a divisor, so a zero value gives an infinite or NaN
 * package count.
 */
public static double _pg_upkol = 0;
/**
 * Uid of the product open in the editor. An empty value means no editor is active, and both Done
 * handlers check this before they write.
 */
public static String _pg_tuid = "";
/**
 * Numeric quantity parsed from _pgv_kolvo; in package mode it is a package count until
 * _buttonet_gotovo_click multiplies it back to pieces.
 */
public static double _pg_kolvo = 0;
/**
 * Quantity text as typed on the keypad, kept to at most seven characters.
 */
public static String _pgv_kolvo = "";
/**
 * Set when the editor opens, so that the first keypad press starts a new number instead of
 * appending to the loaded one.
 */
public static boolean _pgv_nach = false;
public ButtonWrapper _buttonu_kor = null;
/**
 * One-shot timer that restores the list's scroll position after a save has reloaded it.
 */
public static Timer _refreshtimer = null;
/**
 * Saved vertical scroll offset of the product list, held as text; "0" means there is nothing to
 * restore.
 */
public static String _p_scroll_y = "";
public LabelWrapper _label2 = null;
public LabelWrapper _label3 = null;
public ImageViewWrapper _imageview3 = null;
public ImageViewWrapper _imageview4 = null;
public main _main = null;
public starter _starter = null;
public md_obmen _md_obmen = null;
public md_obmen_2 _md_obmen_2 = null;
public md_html _md_html = null;
public mb_load_basa _mb_load_basa = null;
public md_klint _md_klint = null;
public md_setup _md_setup = null;
public md_dokum _md_dokum = null;
public f_zakaz_v2 _f_zakaz_v2 = null;
public md_vozvrat _md_vozvrat = null;
public md_dvozvrat _md_dvozvrat = null;
public md_zakaz _md_zakaz = null;
public md_rabstol _md_rabstol = null;
public md_kalk _md_kalk = null;
public md_kontra _md_kontra = null;
public md_akcii _md_akcii = null;
public mdf_akcii _mdf_akcii = null;
public md_dolgi _md_dolgi = null;
public md_kalen _md_kalen = null;
public sql_utils _sql_utils = null;
public md_start _md_start = null;
public httputils2service _httputils2service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            // The first instance creates the process BA. A later instance keeps that BA and
            // finishes a paused older instance if it is still reachable.
            processBA = new BA(getApplicationContext(), null, null, "M.IS", "M.IS.md_tovar");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_tovar).");
                p.finish();
            }
        }
        // Events stay paused until afterFirstLayout has built the activity BA and raised create
        // and resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl is handed to the starter helper; when that call returns true, wl is also posted to
        // run after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    // Runs once the layout has its size: creates the activity BA and raises the create and resume events.
    private void afterFirstLayout() {
        // A newer instance may have replaced this one while it waited for the layout; in that case
        // this one does nothing.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_tovar");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_tovar", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals are set up before the activity globals, and both before activity_create,
        // so the handlers find their statics and view wrappers already created.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (md_tovar) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create may have replaced this instance as mostCurrent, so the resume step is
        // skipped when this is no longer current.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_tovar) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // invalidateOptionsMenu is called by reflection only from Honeycomb on; any
                // failure is printed and ignored.
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/**
 * Loads the fm_tovar layout and then shows the mode text, the total and the current level through
 * _showtablestock.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_tovar",mostCurrent.activityBA);
_showtablestock();
return "";
}
/**
 * When the user closes the screen it is finished outright instead of being kept for a later
 * resume.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._activity.Finish();
 }
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Keypad handlers: each passes one symbol to _raschetkolva. button_1 enters 1, button1 enters 2,
 * button10 enters 0, button5 sends "T" (decimal point) and button11 sends "D" (delete).
 */
public static String  _button_1_click() throws Exception{
_raschetkolva("1");
return "";
}
/**
 * Cancels the whole pick: it calls md_html._clear_tovar, shows 0 as the total and reloads the
 * current level.
 */
public static String  _button_itog_off_click() throws Exception{
mostCurrent._md_html._clear_tovar(mostCurrent.activityBA);
mostCurrent._label_itog.setText(BA.ObjectToCharSequence(0));
_refresh_html(mostCurrent._starter._pvt_uid);
return "";
}
/**
 * Saves the pick as an order and opens it in md_dokum. When _pp_newdok is false a new Zakaz row is
 * inserted; otherwise the existing order _pp_uiddok gets new dates and its lines are rewritten.
 * The lines come from every Tovar row whose pick column is positive, and the order's Summa is set
 * to their total at the end.
 */
public static String  _button_itog_ok_click() throws Exception{
SQL.ResultSetWrapper _rs = null;
String _uidzakaz = "";
String _sqlzakazt = "";
String _uidtovar = "";
String _name = "";
String _tips = "";
String _data = "";
String _hour = "";
String _minute = "";
String _datas = "";
double _kol = 0;
double _cena = 0;
String _sqlstr = "";
double _itogo = 0;
String _column = "";
// A fresh uid is generated on every call, but only a new order uses it; the edit branch replaces
// it with _pp_uiddok.
_uidzakaz = mostCurrent._md_html._guid(mostCurrent.activityBA);
_tips = mostCurrent._starter._tips_podbora;
_rs = new SQL.ResultSetWrapper();
// order date with time "dd.MM.yyyy H:mm"
DateTime.setDateFormat("dd.MM.yyyy");
_data = DateTime.Date(DateTime.getNow());
_hour = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
_minute = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
// Minutes are padded to two digits but hours are not, so 9 hours and 5 minutes gives "9:05".
_data = _data+" "+_hour+":"+(_minute.length()==1 ? "0"+_minute : _minute);
// sortable shipping date
DateTime.setDateFormat("yyyyMMdd");
_datas = DateTime.Date(DateTime.getNow());
if (!mostCurrent._starter._pp_newdok) { 
mostCurrent._starter._pp_uiddok = _uidzakaz;
// Values are given by position, fourteen in all: the uid, five empty texts, both dates, two zeros,
// an empty text, a zero, _pg_bort and an empty text. They must match the column order of Zakaz.
_sqlstr = "INSERT INTO Zakaz VALUES('"+_uidzakaz+"',";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"'"+_data+"',";
_sqlstr = _sqlstr+"'"+_datas+"',";
_sqlstr = _sqlstr+"0,";
_sqlstr = _sqlstr+"0,";
_sqlstr = _sqlstr+"'',";
_sqlstr = _sqlstr+"0,";
_sqlstr = _sqlstr+"'"+mostCurrent._starter._pg_bort+"',";
_sqlstr = _sqlstr+"''";
_sqlstr = _sqlstr+")";
// A failed insert is only logged and the method carries on. A failed update in the other branch is
// logged and returns before any lines are written.
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlstr);
 } 
       catch (Exception e22) {
			processBA.setLastException(e22);
Common.LogImpl("411927619",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 }else {
_uidzakaz = mostCurrent._starter._pp_uiddok;
_sqlstr = "UPDATE Zakaz SET Data\t=\t'"+_data+"',";
_sqlstr = _sqlstr+"DataS\t=\t'"+_datas+"'";
_sqlstr = _sqlstr+" WHERE Zakaz.Uid = '"+_uidzakaz+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlstr);
 } 
       catch (Exception e26) {
			processBA.setLastException(e26);
Common.LogImpl("411927647",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
return "";
};
// The edited order's existing lines are removed so that the loop below can write the full current
// pick again without duplicates.
_sqlstr = "DELETE FROM ZakazT WHERE Uid_Doka = '"+_uidzakaz+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlstr);
 } 
       catch (Exception e31) {
			processBA.setLastException(e31);
Common.LogImpl("411927658",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 };
// Pod_P holds the quantities for the "podbor" mode and Pod_D those for every other mode.
// _raschet_itogo and the Done handlers make the same choice, so all of them must stay in step.
if (_tips.equals("podbor")) { 
_column = "Pod_P";
 }else {
_column = "Pod_D";
 };
_sqlstr = "SELECT Tovar."+_column+", Tovar.Uid,Tovar.Cena,Tovar.Name";
_sqlstr = _sqlstr+" FROM Tovar WHERE "+_column+"> 0 And EtoTovar = 1  AND Cena>0";
try {
_rs.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlstr));
 } 
       catch (Exception e38) {
			processBA.setLastException(e38);
Common.LogImpl("411927679",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
// Each line stores the order uid, the product name with its quotes doubled, the product uid, the
// quantity and the line sum rounded to two places; for example, quantity 4 at price 2.5 gives 10.
while (_rs.NextRow()) {
_kol = _rs.GetDouble(_column);
_cena = _rs.GetDouble("Cena");
_name = _rs.GetString("Name");
_uidtovar = _rs.GetString("Uid");
_sqlzakazt = "INSERT INTO ZakazT VALUES  ('"+_uidzakaz+"',";
_sqlzakazt = _sqlzakazt+"'"+_name.replace("'", "''")+"',";
_sqlzakazt = _sqlzakazt+"'"+_uidtovar+"',";
_sqlzakazt = _sqlzakazt+BA.NumberToString(_kol)+",";
_sqlzakazt = _sqlzakazt+BA.NumberToString(Common.Round2(_kol*_cena,2));
_sqlzakazt = _sqlzakazt+")";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlzakazt);
 } 
       catch (Exception e52) {
			processBA.setLastException(e52);
Common.LogImpl("411927712",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
// The running total adds the unrounded products, so Summa can differ slightly from the sum of the
// rounded line sums.
_itogo = _itogo+_kol*_cena;
 }
;
_rs.Close();
// Summa is written as quoted text built by NumberToString.
_sqlstr = "UPDATE Zakaz SET Summa\t=\t'"+BA.NumberToString(_itogo)+"'";
_sqlstr = _sqlstr+" WHERE Zakaz.Uid = '"+_uidzakaz+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlstr);
 } 
       catch (Exception e62) {
			processBA.setLastException(e62);
Common.LogImpl("411927728",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._md_html._clear_tovar(mostCurrent.activityBA);
mostCurrent._label_itog.setText(BA.ObjectToCharSequence(0));
// md_dokum learns which order to open through _pp_open_dok, which is set before it starts; this
// screen then finishes.
mostCurrent._starter._pp_open_dok = _uidzakaz;
Common.StartActivity(processBA,md_dokum.getObject());
mostCurrent._activity.Finish();
return "";
}
public static String  _button1_click() throws Exception{
_raschetkolva("2");
return "";
}
public static String  _button10_click() throws Exception{
_raschetkolva("0");
return "";
}
public static String  _button11_click() throws Exception{
_raschetkolva("D");
return "";
}
public static String  _button2_click() throws Exception{
_raschetkolva("3");
return "";
}
public static String  _button3_click() throws Exception{
_raschetkolva("4");
return "";
}
public static String  _button4_click() throws Exception{
_raschetkolva("5");
return "";
}
public static String  _button5_click() throws Exception{
_raschetkolva("T");
return "";
}
public static String  _button6_click() throws Exception{
_raschetkolva("6");
return "";
}
public static String  _button7_click() throws Exception{
_raschetkolva("7");
return "";
}
public static String  _button8_click() throws Exception{
_raschetkolva("8");
return "";
}
public static String  _button9_click() throws Exception{
_raschetkolva("9");
return "";
}
/**
 * Saves the editor's quantity for the open product, then recalculates the total, reloads the list
 * and restores its scroll. The panel is closed first through _buttonet_otmena_click, and nothing
 * is written when no product is open.
 */
public static String  _buttonet_gotovo_click() throws Exception{
String _zapros = "";
String _column = "";
_buttonet_otmena_click();
if (_pg_tuid.length()>0) { 
// packages only: store the quantity in pieces
if (_pg_tolkup==1) { 
// For example, 3 packages of 10 are saved as 30 pieces.
_pg_kolvo = _pg_kolvo*_pg_upkol;
 };
if (mostCurrent._starter._tips_podbora.equals("podbor")) { 
_column = "Pod_P = ";
 }else {
_column = "Pod_D = ";
 };
// The quantity is formatted into the SQL text, while the uid is bound as a parameter.
_zapros = "UPDATE Tovar SET "+_column+BA.NumberToString(_pg_kolvo);
_zapros = _zapros+" WHERE UID = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_zapros,Common.ArrayToList(new Object[]{_pg_tuid}));
// The edited uid is kept in the starter, and clearing _pg_tuid marks the editor as closed.
mostCurrent._starter._pt_tovaredituid = _pg_tuid;
_pg_tuid = "";
_raschet_itogo();
_refresh_html(mostCurrent._starter._pvt_uid);
// The interval is _ps_speedscroll tenths of a second, so a setting of 5 gives 500 ms. _sdtime_tick
// then scrolls back to the offset saved when the editor opened.
_refreshtimer.Initialize(processBA,"SDTime",(long) (mostCurrent._starter._ps_speedscroll*100));
_refreshtimer.setEnabled(true);
 };
return "";
}
/**
 * Closes the editor panel and brings back the search box, the list, the sum panel and the
 * navigation buttons; it serves as Cancel and as the first step of saving.
 */
public static String  _buttonet_otmena_click() throws Exception{
mostCurrent._editu_poiak.setVisible(true);
mostCurrent._buttonu_lupa.setVisible(true);
mostCurrent._buttonu_naverx.setVisible(true);
mostCurrent._buttonu_kor.setVisible(true);
mostCurrent._panelet.setVisible(false);
mostCurrent._panel_summa.setVisible(true);
mostCurrent._webtovar.setVisible(true);
mostCurrent._paneleditt.setVisible(false);
return "";
}
/**
 * Jumps straight to the root level: it resets the saved scroll, sets both the current level and
 * its parent to the _n_null marker, and reloads.
 */
public static String  _buttonu_kor_click() throws Exception{
_p_scroll_y = "0";
mostCurrent._starter._pvt_uid = mostCurrent._starter._n_null;
mostCurrent._starter._pvt_uid_t = mostCurrent._starter._pvt_uid;
_refresh_html(mostCurrent._starter._pvt_uid);
return "";
}
/**
 * Searches all products whose lName or Artikul contains the lowercased text, regardless of the
 * current level. If fewer than two characters remain after trimming, a warning is shown instead.
 */
public static String  _buttonu_lupa_click() throws Exception{
String _txt1 = "";
String _sqlstr = "";
_txt1 = mostCurrent._editu_poiak.getText().trim();
if (_txt1.length()<2) { 
Common.Msgbox(BA.ObjectToCharSequence("Минимум 2 символа для поиска"),BA.ObjectToCharSequence("Предупреждение"),mostCurrent.activityBA);
 }else {
mostCurrent._buttonu_naverx.setVisible(true);
_sqlstr = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid FROM Tovar WHERE (lName Like '%"+_txt1.toLowerCase().replace("'", "''")+"%' OR Artikul Like '%"+_txt1.toLowerCase().replace("'", "''")+"%') And EtoTovar = 1 And Cena>0 ORDER BY lName";
// The query has no parameters, so Null is passed as the argument array; the returned HTML replaces
// the list.
mostCurrent._webtovar.LoadHtml(mostCurrent._md_html._executehtml(mostCurrent.activityBA,mostCurrent._starter._sql1,_sqlstr,(String[])(Common.Null),0,true));
 };
return "";
}
/**
 * Up button: if search text is present it only clears the search and returns to the current level.
 * Otherwise it climbs one level, unless it is already at the root.
 */
public static String  _buttonu_naverx_click() throws Exception{
String _sqlstr = "";
String _uid_rod = "";
_p_scroll_y = "0";
if (mostCurrent._editu_poiak.getText().trim().length()>0) { 
mostCurrent._editu_poiak.setText(BA.ObjectToCharSequence(""));
_refresh_html(mostCurrent._starter._pvt_uid);
 }else {
if ((mostCurrent._starter._pvt_uid).equals(mostCurrent._starter._n_null) == false) { 
// go one level up and remember the parent of the new level
mostCurrent._starter._pvt_uid = mostCurrent._starter._pvt_uid_t;
_refresh_html(mostCurrent._starter._pvt_uid);
if ((mostCurrent._starter._pvt_uid_t).equals(mostCurrent._starter._n_null) == false) { 
_sqlstr = "SELECT Uid_Rod FROM Tovar WHERE Uid = ?";
// The parent of the new level is read from Uid_Rod, and when no row matches, the root marker
// becomes the parent. For example, with root > A > B, current B and parent A become current A and
// parent A's Uid_Rod.
_uid_rod = mostCurrent._starter._sql1.ExecQuerySingleResult2(_sqlstr,new String[]{mostCurrent._starter._pvt_uid_t});
if (_uid_rod== null) { 
mostCurrent._starter._pvt_uid_t = mostCurrent._starter._n_null;
 }else {
mostCurrent._starter._pvt_uid_t = _uid_rod;
 };
 };
 };
 };
return "";
}
/**
 * Builds the editor's info page. It shows the bold name, a red packages-only row when _toleko_upa
 * is 1, and a row with the price, the package size and the stock, each beside an asset icon.
 */
public static String  _executehtml_tovar(String _name,String _cena,String _kolupa,int _toleko_upa,double _ostatok) throws Exception{
StringBuilderWrapper _out = null;
String _fnt = "";
_out = new StringBuilderWrapper();
// The font size comes from the starter setting and is shared by the name row and the warning row.
_fnt = "<font size="+mostCurrent._starter._ps_sice_font+">";
_out.Initialize();
_out.Append("<html><body>").Append("\n");
// The classes odd_0 to odd_2 are three colour themes; _pg_cvettablic picks the one used by the
// warning row.
_out.Append("<style type='text/css'>").Append("table {width: 100%;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\ttext-align: center } th.t_0 { background-color: #acf;\tborder-bottom: 1px solid #cef; } th.t_1 { background-color: #ff9;\tborder-bottom: 1px solid #ffc; } th.t_2 { background-color: #9c9;\tborder-bottom: 1px solid #ccc; }td,th_0,th_1,th_2 {\tpadding: 4px 5px; }.odd_0 {background-color: #def; } .odd_0 td {border-bottom: 1px solid #cef; }.odd_1 {background-color: #ffc; } .odd_1 td {border-bottom: 1px solid #ffc; }.odd_2 {background-color: #ccc; } .odd_2 td {border-bottom: 1px solid #ccc; }a { text-decoration:none; color: #000;}").Append("</style>").Append("\n");
_out.Append("<table>").Append("\n");
_out.Append("<table><tr>").Append("\n");
_out.Append("<td>"+_fnt+"<b>").Append(_name).Append("</b>"+"</font>"+"</td>").Append("</tr>");
if (_toleko_upa==1) { 
_out.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>").Append("\n");
_out.Append("<td><font color='red' size="+mostCurrent._starter._ps_sice_font+">").Append("Продажа только упаковками").Append("</font></td>");
_out.Append("<td></td>");
_out.Append("</tr>");
 };
_out.Append("</table>");
_out.Append("<br>");
_out.Append("<table align='center' >").Append("\n");
_out.Append("<tr align='center'>");
_out.Append("<td>");
// Icon URLs come from _webviewassetfile, which covers both the android_asset case and the virtual
// assets folder case.
_out.Append("<img src=\""+Common.SmartStringFormatter("",_webviewassetfile("dollar.png"))+"\"/>");
_out.Append("</td>");
_out.Append("<td valign='middle'>");
_out.Append("<font size=8>"+_cena).Append("</font>"+"</td>");
_out.Append("<td>");
_out.Append("<img src=\""+Common.SmartStringFormatter("",_webviewassetfile("packaging.png"))+"\"/>");
_out.Append("</td>");
_out.Append("<td valign='middle'>");
_out.Append("<font size=8>"+_kolupa).Append("</font>"+"</td>");
_out.Append("<td>");
_out.Append("<img src=\""+Common.SmartStringFormatter("",_webviewassetfile("production.png"))+"\"/>");
_out.Append("</td>");
_out.Append("<td valign='middle'>");
_out.Append("<font size=8>"+BA.NumberToString(_ostatok)).Append("</font>"+"</td>");
_out.Append("</tr>");
_out.Append("</table>");
_out.Append("</table>").Append("</body></html>");
return _out.ToString();
}
/**
 * Fresh view wrappers are created for each new instance before activity_create runs, and
 * _p_scroll_y is reset to "0" here as well.
 */
public static String  _globals() throws Exception{
mostCurrent._webtovar = new WebViewWrapper();
mostCurrent._imageu_naverx = new ImageViewWrapper();
mostCurrent._label1 = new LabelWrapper();
mostCurrent._editu_poiak = new EditTextWrapper();
mostCurrent._paneleditt = new PanelWrapper();
mostCurrent._labele_rascet = new LabelWrapper();
mostCurrent._labele_name = new LabelWrapper();
mostCurrent._labele_vupak = new LabelWrapper();
mostCurrent._labele_cena = new LabelWrapper();
mostCurrent._imageu_lupa = new ImageViewWrapper();
mostCurrent._panelet = new PanelWrapper();
mostCurrent._buttonu_lupa = new ButtonWrapper();
mostCurrent._buttonu_naverx = new ButtonWrapper();
mostCurrent._webinfotovar = new WebViewWrapper();
mostCurrent._panel_summa = new PanelWrapper();
mostCurrent._labeled_kolvo = new LabelWrapper();
mostCurrent._label_itog = new LabelWrapper();
_p_scroll_y = "0";
mostCurrent._buttonu_kor = new ButtonWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._imageview3 = new ImageViewWrapper();
mostCurrent._imageview4 = new ImageViewWrapper();
return "";
}
/**
 * Image variant of Done. It writes _pg_kolvo as it stands, with no package-to-piece conversion,
 * and reloads the list without recalculating the total or restoring the scroll.
 */
public static String  _imageet_gotovo_click() throws Exception{
String _zapros = "";
String _column = "";
_imageet_otmena_click();
if (_pg_tuid.length()>0) { 
if (mostCurrent._starter._tips_podbora.equals("podbor")) { 
_column = "Pod_P = ";
 }else {
_column = "Pod_D = ";
 };
_zapros = "UPDATE Tovar SET "+_column+BA.NumberToString(_pg_kolvo);
_zapros = _zapros+" WHERE UID = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_zapros,Common.ArrayToList(new Object[]{_pg_tuid}));
_pg_tuid = "";
_refresh_html(mostCurrent._starter._pvt_uid);
 };
return "";
}
/**
 * Image variant of Cancel; it shows the up image instead of the up and root buttons.
 */
public static String  _imageet_otmena_click() throws Exception{
mostCurrent._imageu_naverx.setVisible(true);
mostCurrent._editu_poiak.setVisible(true);
mostCurrent._buttonu_lupa.setVisible(true);
mostCurrent._panelet.setVisible(false);
mostCurrent._panel_summa.setVisible(true);
mostCurrent._webtovar.setVisible(true);
mostCurrent._paneleditt.setVisible(false);
return "";
}
/**
 * Same search as _buttonu_lupa_click, but without ordering by name and without showing the up
 * button.
 */
public static String  _imageu_lupa_click() throws Exception{
String _txt1 = "";
String _sqlstr = "";
_txt1 = mostCurrent._editu_poiak.getText().trim().toLowerCase();
if (_txt1.length()<2) { 
Common.Msgbox(BA.ObjectToCharSequence("Минимум 2 символа для поиска"),BA.ObjectToCharSequence("Предупреждение"),mostCurrent.activityBA);
 }else {
_sqlstr = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid FROM Tovar WHERE (lName Like '%"+_txt1.replace("'", "''")+"%' OR Artikul Like '%"+_txt1.replace("'", "''")+"%') And EtoTovar = 1 And Cena > 0";
mostCurrent._webtovar.LoadHtml(mostCurrent._md_html._executehtml(mostCurrent.activityBA,mostCurrent._starter._sql1,_sqlstr,(String[])(Common.Null),0,true));
 };
return "";
}
/**
 * Image variant of the up button. Its parent lookup adds Cena>0, so a parent group with no
 * positive price makes the root marker the remembered parent.
 */
public static String  _imageu_naverx_click() throws Exception{
String _sqlstr = "";
String _uid_rod = "";
_p_scroll_y = "0";
if (mostCurrent._editu_poiak.getText().trim().length()>0) { 
mostCurrent._editu_poiak.setText(BA.ObjectToCharSequence(""));
_refresh_html(mostCurrent._starter._pvt_uid);
 }else {
if ((mostCurrent._starter._pvt_uid).equals(mostCurrent._starter._n_null) == false) { 
mostCurrent._starter._pvt_uid = mostCurrent._starter._pvt_uid_t;
_refresh_html(mostCurrent._starter._pvt_uid);
if ((mostCurrent._starter._pvt_uid_t).equals(mostCurrent._starter._n_null) == false) { 
_sqlstr = "SELECT Uid_Rod FROM Tovar WHERE Uid = ?"+"  AND Cena>0";
_uid_rod = mostCurrent._starter._sql1.ExecQuerySingleResult2(_sqlstr,new String[]{mostCurrent._starter._pvt_uid_t});
if (_uid_rod== null) { 
mostCurrent._starter._pvt_uid_t = mostCurrent._starter._n_null;
 }else {
mostCurrent._starter._pvt_uid_t = _uid_rod;
 };
 };
 };
 };
return "";
}
/**
 * Switches the editor to package mode and converts the current piece count to whole packages,
 * rounding up.
 */
public static String  _imageview2_click() throws Exception{
double _kol = 0;
double _kolof = 0;
_pg_tolkup = 1;
mostCurrent._imageview3.setVisible(false);
mostCurrent._imageview4.setVisible(true);
if (_pg_kolvo>0) { 
// convert pieces to whole packages, rounding up
_kol = Common.Round2(_pg_kolvo/_pg_upkol,2);
_kolof = Math.floor(_pg_kolvo/_pg_upkol);
Common.LogImpl("412386316",BA.NumberToString(_kol),0);
Common.LogImpl("412386317",BA.NumberToString(_kolof),0);
// The rounded quotient is compared with its floor. 25 pieces in packages of 10 give 2.5 and 2, so
// 3 packages; 20 pieces give 2.0 and 2, so 2. Round2 makes a near-whole result such as 2.001 count
// as whole.
if (_kolof== _kol) { 
_pg_kolvo = _kolof;
 }else {
_pg_kolvo = _kolof+1;
 };
_pgv_kolvo = BA.NumberToString(_pg_kolvo);
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(_pgv_kolvo));
_raschet_kolva_and_ceni();
 }else {
// With no quantity, only the packages label is reset; _pgv_kolvo and the sum label keep their
// values.
mostCurrent._label3.setText(BA.ObjectToCharSequence("0.0"));
 };
return "";
}
/**
 * Statics shared by all instances, reset whenever the process globals are initialised.
 */
public static String  _process_globals() throws Exception{
_pg_cena = 0;
_pg_tolkup = 0;
_pg_upkol = 0;
_pg_tuid = "";
_pg_kolvo = 0;
_pgv_kolvo = "";
_pgv_nach = false;
_refreshtimer = new Timer();
return "";
}
/**
 * Adds up quantity times price over every product with a positive count in the active column,
 * rounds to two places and shows the result as the total; for example, 2 at 1.5 plus 1 at 3 gives
 * 6.
 */
public static String  _raschet_itogo() throws Exception{
String _column = "";
SQL.ResultSetWrapper _rs = null;
String _sqlstr = "";
double _itogo = 0;
_rs = new SQL.ResultSetWrapper();
if ((mostCurrent._starter._tips_podbora).equals("podbor")) { 
_column = "Pod_P";
 }else {
_column = "Pod_D";
 };
_sqlstr = "SELECT Tovar."+_column+", Tovar.Uid,Tovar.Cena";
_sqlstr = _sqlstr+" FROM Tovar WHERE "+_column+"> 0 And EtoTovar = 1  AND Cena>0";
_rs.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlstr));
while (_rs.NextRow()) {
_itogo = _itogo+_rs.GetDouble(_column)*_rs.GetDouble("Cena");
 }
;
_rs.Close();
_itogo = Common.Round2(_itogo,2);
mostCurrent._label_itog.setText(BA.ObjectToCharSequence(_itogo));
return "";
}
/**
 * Recomputes the editor labels from the quantity, the price and the package size. In package mode
 * the sum is packages × pieces per package × price, label2 shows pieces and label3 shows packages.
 * Otherwise label2 shows pieces and label3 their package equivalent.
 */
public static String  _raschet_kolva_and_ceni() throws Exception{
double _summa = 0;
if (_pg_tolkup==1) { 
// For example, 3 packages of 10 at 2.5 gives 75.
_summa = Common.Round2(_pg_kolvo*_pg_upkol*_pg_cena,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+BA.NumberToString(_pg_upkol)+" * "+BA.NumberToString(_pg_cena)+" p. = "+BA.NumberToString(_summa)+" p."));
mostCurrent._label2.setText(BA.ObjectToCharSequence(_pg_kolvo*_pg_upkol));
mostCurrent._label3.setText(BA.ObjectToCharSequence(_pg_kolvo));
 }else {
_summa = Common.Round2(_pg_kolvo*_pg_cena,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+BA.NumberToString(_pg_cena)+" p. = "+BA.NumberToString(_summa)+" p."));
mostCurrent._label2.setText(BA.ObjectToCharSequence(_pg_kolvo));
if (_pg_kolvo>0) { 
// For example, 7 pieces in packages of 2 show as 3.5 packages.
mostCurrent._label3.setText(BA.ObjectToCharSequence(Common.Round2(_pg_kolvo/_pg_upkol,2)));
 }else {
mostCurrent._label3.setText(BA.ObjectToCharSequence("0.0"));
 };
 };
// This last assignment replaces the detailed text set above, so the label shows only the sum
// followed by " p.".
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(BA.NumberToString(_summa)+" p."));
return "";
}
/**
 * Applies one keypad symbol to the quantity text, then parses it and refreshes the editor labels;
 * for example, "12" with T gives "12.", and "12" with D gives "1".
 */
public static String  _raschetkolva(String _simvol) throws Exception{
// first key press after opening an item replaces the shown quantity
if (_pgv_nach) { 
_pgv_nach = false;
_pgv_kolvo = "";
 };
// switchObjectToInt maps "T" to case 0 and "D" to case 1; any other symbol reaches the default and
// is appended.
switch (BA.switchObjectToInt(_simvol,"T","D")) {
case 0: {
// A lone "0" or empty text turns into "0.", and any other text without a point gets one appended.
if (_pgv_kolvo.equals("0") || _pgv_kolvo.length()==0) { 
_pgv_kolvo = "0.";}
else if (_pgv_kolvo.indexOf(".")<0) {
_pgv_kolvo = _pgv_kolvo+".";};
 break; }
case 1: {
// Deleting from empty text leaves it empty.
if (_pgv_kolvo.length()>0) { 
_pgv_kolvo = _pgv_kolvo.substring(0,_pgv_kolvo.length()-1);};
 break; }
default: {
_pgv_kolvo = _pgv_kolvo+_simvol;
 break; }
}
;
// The text is capped at seven characters, so an eighth character typed is dropped.
if (_pgv_kolvo.length()>6) { 
_pgv_kolvo = _pgv_kolvo.substring(0,7);};
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(_pgv_kolvo));
try {
// Text that does not parse, such as "", counts as a quantity of 0.
_pg_kolvo = Double.parseDouble(_pgv_kolvo);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
_pg_kolvo = 0.0;
 };
_raschet_kolva_and_ceni();
return "";
}
/**
 * Reloads the list for the group uid. When the search box holds text, it reruns the search instead
 * and uid is ignored.
 */
public static String  _refresh_html(String _uid) throws Exception{
String _sqlstr = "";
if (mostCurrent._editu_poiak.getText().trim().toLowerCase().length()>0) { 
_buttonu_lupa_click();
 }else {
// The root marker has nothing above it, so the up and root buttons are hidden there.
if ((_uid).equals(mostCurrent._starter._n_null)) { 
mostCurrent._buttonu_kor.setVisible(false);
mostCurrent._buttonu_naverx.setVisible(false);
 }else {
mostCurrent._buttonu_kor.setVisible(true);
mostCurrent._buttonu_naverx.setVisible(true);
 };
// Lists the group's direct children that have a positive price, sorted by lName; a failure is
// shown in a message box.
_sqlstr = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid FROM Tovar WHERE Uid_Rod = ? AND Cena>0 ORDER BY lName";
try {
mostCurrent._webtovar.LoadHtml(mostCurrent._md_html._executehtml(mostCurrent.activityBA,mostCurrent._starter._sql1,_sqlstr,new String[]{_uid},0,true));
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence("Error #3"),mostCurrent.activityBA);
 };
 };
return "";
}
public static String  _refresh_tovar() throws Exception{
return "";
}
/**
 * The timer is disabled before scrolling, so each save restores the position only once.
 */
public static String  _sdtime_tick() throws Exception{
_refreshtimer.setEnabled(false);
_web_tovar_scroll();
return "";
}
/**
 * Shows the pick mode in label1, recalculates the total and lists the current level.
 */
public static String  _showtablestock() throws Exception{
mostCurrent._label1.setText(BA.ObjectToCharSequence(mostCurrent._starter._tips_podbora));
_raschet_itogo();
_refresh_html(mostCurrent._starter._pvt_uid);
return "";
}
/**
 * Reads the list's vertical scroll offset by reflection into _p_scroll_y; this is called just
 * before the list is hidden for editing.
 */
public static String  _web_tovar_read() throws Exception{
Reflection _wv = null;
_wv = new Reflection();
_wv.Target = mostCurrent._webtovar.getObject();
_p_scroll_y = BA.ObjectToString(_wv.RunMethod("getScrollY"));
_p_scroll_y = _p_scroll_y.trim();
return "";
}
public static String  _web_tovar_scroll() throws Exception{
Reflection _wv = null;
// A saved offset of "0" skips the call. Otherwise View.scrollTo(0, y) is invoked, with both
// arguments converted from text to int.
if ((_p_scroll_y).equals("0") == false) { 
_wv = new Reflection();
_wv.Target = mostCurrent._webtovar.getObject();
_wv.RunMethod3("scrollTo","0","java.lang.int",_p_scroll_y,"java.lang.int");
 };
return "";
}
/**
 * Handles taps on links in the product list, choosing one of three paths by the tapped uid. The
 * skiclear link calls md_html._ceni_start_rab and redraws; a group (EtoTovar "0") becomes the
 * current level; a product opens in the editor. A uid with no priced row does nothing, and the
 * returned flag is true except at the empty-uid check.
 */
public static boolean  _webtovar_overrideurl(String _url1) throws Exception{
boolean _flag = true;
SQL.ResultSetWrapper _rs = null;
String _sqlstr = "";
String _ret = "";
String[] _parts = null;
String _name = "";
String _cena = "";
String _kolupa = "";
double _ostatok = 0;
boolean _flg = false;
_rs = new SQL.ResultSetWrapper();
// the link is "file://<prefix>.<uid>"
_parts = Regex.Split("[.]",_url1.substring("file://".length()));
if (_parts[1].equals("skiclear")) { 
mostCurrent._md_html._ceni_start_rab(mostCurrent.activityBA);
_showtablestock();
 }else {
_sqlstr = "SELECT EtoTovar FROM Tovar WHERE Uid = ?"+"  AND Cena>0";
// EtoTovar is read as text: null means no row with a positive price was found, and "0" marks a
// group.
_ret = mostCurrent._starter._sql1.ExecQuerySingleResult2(_sqlstr,new String[]{_parts[1]});
if (_ret!= null) { 
if (!_ret.equals("0")) { 
// a product: open the quantity editor
_sqlstr = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid,TolUpa,KolUpa FROM Tovar WHERE Uid = ?"+"  AND Cena>0";
_rs.setObject(mostCurrent._starter._sql1.ExecQuery2(_sqlstr,new String[]{_parts[1]}));
while (_rs.NextRow()) {
// The editor state is filled from the row: the price, the packages-only flag, the pieces per
// package, the stock and the saved count for the active mode.
_pg_tuid = _parts[1];
_name = _rs.GetString("Name");
_cena = _rs.GetString("Cena");
_pg_cena = Double.parseDouble(_cena);
_pg_tolkup = (int) Double.parseDouble(_rs.GetString("TolUpa"));
_kolupa = _rs.GetString("KolUpa");
_pg_upkol = Double.parseDouble(_kolupa);
_ostatok = _rs.GetDouble("Ostatok");
if (mostCurrent._starter._tips_podbora.equals("podbor")) { 
_pg_kolvo = _rs.GetDouble("Pod_P");
 }else {
_pg_kolvo = _rs.GetDouble("Pod_D");
 };
// The result set is closed inside the loop, once the first row has been read.
_rs.Close();
if (_pg_tuid.length()<1) { 
return false;
 };
// The scroll position is saved before the list is hidden so that it can be restored after saving.
_web_tovar_read();
mostCurrent._webtovar.setVisible(false);
mostCurrent._paneleditt.setVisible(true);
_raschet_kolva_and_ceni();
try {
mostCurrent._webinfotovar.LoadHtml(_executehtml_tovar(_name,_cena,_kolupa,_pg_tolkup,_ostatok));
 } 
       catch (Exception e68) {
			processBA.setLastException(e68);
Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
// In package mode the saved piece count is shown as packages, so 30 pieces in packages of 10 show
// as 3.
if (_pg_tolkup==1) { 
mostCurrent._imageview3.setVisible(false);
mostCurrent._imageview4.setVisible(true);
if (_pg_kolvo>0) { 
_pg_kolvo = _pg_kolvo/_pg_upkol;
 };
 }else {
mostCurrent._imageview4.setVisible(false);
mostCurrent._imageview3.setVisible(true);
 };
// The loaded quantity is displayed, but _pgv_nach makes the first keypad press replace it.
_pgv_kolvo = BA.NumberToString(_pg_kolvo);
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(_pgv_kolvo));
_pgv_nach = true;
mostCurrent._buttonu_naverx.setVisible(false);
mostCurrent._buttonu_kor.setVisible(false);
mostCurrent._editu_poiak.setVisible(false);
mostCurrent._buttonu_lupa.setVisible(false);
mostCurrent._panel_summa.setVisible(false);
mostCurrent._panelet.setVisible(true);
_flg = true;
 }
;
// If no row was read, the list stays visible and the editor stays hidden.
if (!_flg) { 
mostCurrent._webtovar.setVisible(true);
mostCurrent._paneleditt.setVisible(false);
 };
return _flag;
 };
// a group: descend into it
mostCurrent._starter._pvt_uid_t = mostCurrent._starter._pvt_uid;
mostCurrent._starter._pvt_uid = _parts[1];
_refresh_html(mostCurrent._starter._pvt_uid);
 };
 };
return _flag;
}
public static String  _webtovar_pagefinished(String _url) throws Exception{
return "";
}
public static String  _webviewassetfile(String _filename) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo.InitializeStatic("anywheresoftware.b4a.objects.streams.File");
if (_jo.GetField("virtualAssetsFolder")== null) { 
return "file:///android_asset/"+_filename.toLowerCase();
 }else {
return "file://"+File.Combine(BA.ObjectToString(_jo.GetField("virtualAssetsFolder")),BA.ObjectToString(_jo.RunMethod("getUnpackedVirtualAssetFile",new Object[]{_filename})));
 }
}

/**
 * Runs main's initializeProcessGlobals by reflection and rethrows any failure as a
 * RuntimeException.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
private static void initializeGlobals() {
            processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }

/**
 * Raises activity_permissionresult once for each permission, with its name and whether it was
 * granted.
 */
@Override
public void onRequestPermissionsResult(int requestCode, 
        String[] permissions, int[] grantResults) {
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// With previousOne cleared, a later onCreate will not try to finish this destroyed
		// instance.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
@Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
@Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// The event is raised only when a handler for it exists.
	if (processBA.subExists("activity_windowfocuschanged"))
		processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Items are collected here and become real menu entries in onCreateOptionsMenu.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled by reflection only when an activity_actionbarhomeclick
            // handler exists; onOptionsItemSelected then raises that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;		
		// With no items collected, no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises an event named after its lowercased eventName followed by "_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	processBA.onActivityResult(requestCode, resultCode, data);
    processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
 private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
 	private final String eventName;
 	public B4AMenuItemsClickListener(String eventName) {
 		this.eventName = eventName;
 	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
		return true;
	}
}
    public static Class<?> getObject() {
		return md_tovar.class;
	}
	/**
	 * Raises activity_keypress. A true or missing result consumes the key, and a false result for
	 * Back finishes the activity.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The subExists lookup runs once and its result is cached.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// the back key is handled after the current event returns
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				// Other keys, and Back on older versions, are handled at once; a key the handler
				// does not consume falls through to the default handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A true or null result from activity_keyup consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the stored one, so later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when afterFirstLayout has not run yet, so there is nothing to pause.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
	    Msgbox.dismiss(true);
        // isFinishing tells activity_pause whether the user closed the screen.
        BA.LogInfo("** Activity (md_tovar) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // With mostCurrent cleared, WaitForLayout and ResumeMessage do nothing until an instance
        // resumes.
        mostCurrent = null;
        // A paused instance that is not finishing is remembered so that a new onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted from onResume. It raises activity_resume only if the same instance is still current
     * when it runs, so a pause in between cancels it.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			md_tovar current = md_tovar.mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_tovar) Resume **");
		    if (current != md_tovar.mostCurrent)
                return;		    
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
    // Polls until the layout has a size, then finishes the activity setup.
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            // A width of 0 means the layout has not been measured yet, so the check is retried
            // every 5 ms.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // The measured size is fixed into the layout params before the activity setup runs.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            // The flag is set before afterFirstLayout runs, so any other posted runner returns at
            // once.
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
