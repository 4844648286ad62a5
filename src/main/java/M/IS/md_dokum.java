/*
 * Drives an Android screen that edits one document identified by starter._pp_open_dok. A WebView
 * shows the document as HTML built by md_html, and its link clicks open a calculator panel for a
 * line quantity or the document discount, or start other activities. Every change is written
 * straight to the Zakaz header row and the ZakazT line rows through starter._sql1; line prices and
 * the Summa total are then recomputed and the view is rebuilt by _refresh_dokum. The lifecycle
 * code at the top builds the BA runtime objects, waits for the first layout, and then raises
 * globals, activity_create and activity_resume in that order. The static underscore handlers below
 * answer those events and reach views through mostCurrent, so they rely on it pointing at a
 * laid-out, unpaused instance.
 */
package M.IS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class md_dokum extends Activity implements B4AActivity{
	/**
	 * Set to the instance that last ran onCreate or onResume and cleared in onPause; the static
	 * handlers, WaitForLayout and ResumeMessage read it to reach the views and the activity BA.
	 */
	public static md_dokum mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a measured layout; onCreate resets it, so each new
	 * instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised; it is passed to that
	 * event as the first-time flag and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Set by onPause only when the instance is not finishing, so the next onCreate can finish the
     * leftover instance; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached results of subExists for activity_keypress and activity_keyup; null means not looked
     * up yet, so each lookup runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	 public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // Only the first instance in the process builds the process BA and sets the device scale;
        // later instances reuse it and instead finish any other instance still held in
        // previousOne.
        if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "M.IS", "M.IS.md_dokum");
			
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_dokum).");
				p.finish();
			}
		}
        // Events stay marked as paused until afterFirstLayout has raised activity_create, so no
        // resume runs before the views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        
        // Drops the link to the previous instance's activity BA; afterFirstLayout sets the link
        // for this one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // wl is handed to StarterHelper.startFromActivity, and it is posted here after 5 ms only
        // when that call returns true.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms on the main handler until the root layout has a nonzero width, then copies
	 * the measured size into its layout params and runs afterFirstLayout once for the current
	 * instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the per-instance runtime and raises the startup events; it returns at once if another
	 * instance became current while the layout was pending.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_dokum");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View id numbering restarts before this instance's layout is loaded.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode, SHELL (first run only) and CREATE are raised before the normal events,
        // and the activity wrapper is rebuilt for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_dokum", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals from the main class, then this screen's _globals, then
        // activity_create with the first-time flag.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (md_dokum) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent can change while activity_create runs, and a replaced instance must not
		// raise activity_resume, so it is checked again.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_dokum) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and up the options menu is rebuilt through reflection so that items collected
        // by addMenuItem appear; a failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Collects items for onCreateOptionsMenu; the list is created on first use.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The ActionBar home button is enabled through reflection only when an
            // activity_actionbarhomeclick handler exists; failures are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over the whole menu; when no items were collected, false
        // is returned and no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises <eventName>_click, lower-cased with BA.cul, with the item title as
			// the sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the home item is handled here; every other id goes to the default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The hook runs only for its side effects; true is always returned, so the menu is always
    // shown.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when its handler exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Other modules' getObject results are passed to StartActivity below; this one returns this
     * activity's class in the same way.
     */
    public static Class<?> getObject() {
		return md_dokum.class;
	}
    private Boolean onKeyDownHandler(int keyCode, android.view.KeyEvent event) {
		// A hook returning true consumes the key; otherwise only an existing activity_keypress
		// handler can consume it.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and up, BACK is handled on a later message and reported as consumed at
			// once, so the default BACK handling in onKeyDown never runs for it.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return false;
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A handler result of null or true consumes the key; false on BACK finishes the activity
		 * here, and false on any other key lets onKeyDown fall through to the default handling.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeyDownHandler(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Same pattern as onKeyDownHandler, but for activity_keyup and with no special case for BACK.
     */
    private Boolean onKeyUpHandler(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return false;
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpHandler(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// setIntent makes the new intent the one getIntent returns from now on, before the hook
		// sees it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before the first layout, when _activity is still null, or a pause of an instance
        // that is no longer current is ignored.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
        anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (md_dokum) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // The check at the start already made mostCurrent equal to this, so activity_pause is
        // always raised here; UserClosed is isFinishing.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes ResumeMessage and WaitForLayout ignore this instance until
        // onResume sets it again.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here, and ResumeMessage drops it if
        	// another instance has become current by the time it runs.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
        
	}
     private static class ResumeMessage implements Runnable {
    	 /**
    	  * A weak reference, so a pending message does not keep a destroyed activity reachable.
    	  */
    	 private final WeakReference<Activity> activity;
    	 public ResumeMessage(Activity activity) {
    		 this.activity = new WeakReference<Activity>(activity);
    	 }
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
	        processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_dokum) Resume **");
		    if (mostCurrent != null)
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to processBA first; the hook then receives only the request and result
		// codes, not the data.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
        
	}
    /**
     * Raises the globals sub, _globals below, which creates fresh view wrappers and resets the
     * screen state.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per permission, pairing permissions[i] with
        // grantResults[i]; for example, two permissions with only the first granted give (p0,
        // true) and then (p1, false).
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * Calls initializeProcessGlobals on the main class of the app package through reflection; any
     * failure is rethrown unchecked, which stops afterFirstLayout.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.WebViewWrapper _webdokum = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_mail = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_mail_otmena = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_save = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edit_koment = null;
/**
 * _p_block is set by _refresh_dokum when the status is not 0 or 1, or when the row cannot be read;
 * it makes WebView links and the extra-menu button do nothing.
 */
public static boolean _p_block = false;
/**
 * _p_k_uid and _p_k_name hold the Uid_Kontra1 and NameKontra1 values of the open Zakaz row; an
 * empty uid stops sending and _button_akcii_click.
 */
public static String _p_k_uid = "";
public static String _p_k_name = "";
public anywheresoftware.b4a.objects.PanelWrapper _panel_dokum = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_kalkul = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeled_kolvo = null;
public anywheresoftware.b4a.objects.LabelWrapper _labele_rascet = null;
/**
 * _p_t_uid is the ZakazT line picked in the WebView; _pg_tuid copies it only after _vivod_tovara
 * found the Tovar row, and _buttonet_gotovo_click saves only when _pg_tuid is set.
 */
public static String _p_t_uid = "";
public anywheresoftware.b4a.objects.WebViewWrapper _webinfotovar = null;
/**
 * Calculator state for the picked line: unit price, TolUpa flag (1 means the quantity is entered
 * in packs of _pg_upkol units), pack size and the parsed quantity.
 */
public static double _pg_cena = 0;
public static int _pg_tolkup = 0;
public static double _pg_upkol = 0;
public static String _pg_tuid = "";
public static double _pg_kolvo = 0;
/**
 * _pgv_kolvo is the text typed on the calculator; while _pgv_nach is true, the next key replaces
 * that text instead of appending to it.
 */
public static String _pgv_kolvo = "";
public static boolean _pgv_nach = false;
public anywheresoftware.b4a.objects.ButtonWrapper _button_akcii = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_podbor = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_delete = null;
/**
 * _p_vis_mail is true when status 0 shows the mail button and false when status 1 shows the cancel
 * button; the menu toggles use it to restore the right one.
 */
public static boolean _p_vis_mail = false;
public anywheresoftware.b4a.objects.ButtonWrapper _button_dop = null;
/**
 * _p_open_dop_menu records which button set _button_dop_click last showed; _refresh_dokum resets
 * it to false.
 */
public static boolean _p_open_dop_menu = false;
public anywheresoftware.b4a.objects.PanelWrapper _panel_kontra = null;
public M.IS.main _main = null;
public M.IS.starter _starter = null;
public M.IS.md_obmen _md_obmen = null;
public M.IS.md_obmen_2 _md_obmen_2 = null;
public M.IS.md_html _md_html = null;
public M.IS.mb_load_basa _mb_load_basa = null;
public M.IS.md_klint _md_klint = null;
public M.IS.md_tovar _md_tovar = null;
public M.IS.md_setup _md_setup = null;
public M.IS.f_zakaz_v2 _f_zakaz_v2 = null;
public M.IS.md_vozvrat _md_vozvrat = null;
public M.IS.md_dvozvrat _md_dvozvrat = null;
public M.IS.md_zakaz _md_zakaz = null;
public M.IS.md_rabstol _md_rabstol = null;
public M.IS.md_kalk _md_kalk = null;
public M.IS.md_kontra _md_kontra = null;
public M.IS.md_akcii _md_akcii = null;
public M.IS.mdf_akcii _mdf_akcii = null;
public M.IS.md_dolgi _md_dolgi = null;
public M.IS.md_kalen _md_kalen = null;
public M.IS.sql_utils _sql_utils = null;
public M.IS.md_start _md_start = null;
public M.IS.httputils2service _httputils2service = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loading the layout binds the view wrappers that _globals created just before.
mostCurrent._activity.LoadLayout("fm_dokum",mostCurrent.activityBA);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// When UserClosed is true the activity is finished explicitly.
if (_userclosed==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// Resume hides the extra-menu buttons and rebuilds everything from the database, so rows changed
// while another activity was in front show on return.
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
_refresh_dokum();
return "";
}

/**
 * Calculator keys all go through _raschetkolva: _button_1 sends "1", _button1 to _button4 send "2"
 * to "5", _button5 sends "T", _button6 to _button9 send "6" to "9", _button10 sends "0" and
 * _button11 sends "D".
 */
public static String  _button_1_click() throws Exception{
_raschetkolva("1");
return "";
}
/**
 * Creates a new Zakaz row with the same Uid_Kontra1 and NameKontra1 values, stores the uid of the
 * document that was open in it, and switches the screen to the new row.
 */
public static String  _button_akcii_click() throws Exception{
String _uid = "";
String _data = "";
String _minute = "";
String _daynum = "";
String _sqlx = "";
if (mostCurrent._p_k_uid.length()<1) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Не выбран контрагент!"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 }else {
// Shows the normal button set: dop, save, and mail or cancel depending on _p_vis_mail, with akcii,
// podbor and delete hidden.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._button_dop.getVisible())) { 
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_dop.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_dop.setVisible(anywheresoftware.b4a.keywords.Common.True);
if ((anywheresoftware.b4a.keywords.Common.Not(_p_vis_mail))) { 
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.True);
// The new row's uid comes from md_html._guid.
_uid = mostCurrent._md_html._guid(mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd.MM.yyyy");
// Date and time as "dd.MM.yyyy H:mm"
_data = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// The date text keeps the hour unpadded and pads the minute to two digits; for example, hour 9 and
// minute 5 end in " 9:05".
_data = _data+" "+anywheresoftware.b4a.keywords.Common.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_minute = anywheresoftware.b4a.keywords.Common.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
if (_minute.length()==1) { 
_minute = "0"+_minute;
};
_data = _data+":"+_minute;
// The shared DateTime format is left at yyyyMMdd after this; _daynum is the same day as an
// eight-digit string.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyyMMdd");
_daynum = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Fourteen values in table column order; the seven placeholders are bound in order to the new uid,
// _p_k_name, _p_k_uid, the date text, the day number, the previously open document uid and
// starter._pg_bort.
_sqlx = "INSERT INTO Zakaz VALUES(?,";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"''"+",";
_sqlx = _sqlx+"''"+",";
_sqlx = _sqlx+"'"+"Акция"+"',";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"0,";
_sqlx = _sqlx+"0,";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"'0',";
_sqlx = _sqlx+"?,";
_sqlx = _sqlx+"''";
_sqlx = _sqlx+")";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid,mostCurrent._p_k_name,mostCurrent._p_k_uid,_data,_daynum,mostCurrent._starter._pp_open_dok,mostCurrent._starter._pg_bort}));
// The new uid becomes the open document only when the insert succeeded; on failure the error is
// logged and the old document is redrawn.
mostCurrent._starter._pp_open_dok = _uid;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("416253015",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_refresh_dokum();
 };
return "";
}
public static String  _button_delete_click() throws Exception{
int _res = 0;
String _sqlx = "";
// Only the POSITIVE answer deletes anything: first the header row, then its lines, and then the
// screen closes.
_res = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Уверены в удалении?"),BA.ObjectToCharSequence("Удаление документа"),"Да","","Нет",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_res==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_sqlx = "DELETE FROM Zakaz WHERE Uid = '"+mostCurrent._starter._pp_open_dok+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("416515089",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
// A failed header delete returns before the lines are touched; a failed line delete is only
// logged, and the screen still closes.
return "";
 };
_sqlx = "DELETE FROM ZakazT WHERE Uid_Doka = '"+mostCurrent._starter._pp_open_dok+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("416515099",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _button_dop_click() throws Exception{
// A blocked document does not open the extra menu
if (_p_block) { 
return "";};
// Opening the menu shows akcii (only when starter._pg_vakcii is "1") and delete, and hides podbor,
// mail, cancel and save; closing restores podbor, save, and mail or cancel depending on
// _p_vis_mail.
if (anywheresoftware.b4a.keywords.Common.Not(_p_open_dop_menu)) { 
if ((mostCurrent._starter._pg_vakcii).equals("1")) { 
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.True);};
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_delete.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.False);
_p_open_dop_menu = anywheresoftware.b4a.keywords.Common.True;
 }else {
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
if ((anywheresoftware.b4a.keywords.Common.Not(_p_vis_mail))) { 
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.True);
_p_open_dop_menu = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
public static String  _button_mail_click() throws Exception{
String _t = "";
String _sqlx = "";
// Sending needs a Uid_Kontra1 value and at least one product counted by md_html._vsego_tovara;
// otherwise a message box is shown and nothing is written.
if (mostCurrent._p_k_uid.length()<1) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Не выбран контрагент!"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 }else {
if (mostCurrent._md_html._vsego_tovara(mostCurrent.activityBA,mostCurrent._starter._pp_open_dok)==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Нельзя отправить пустой документ!"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 }else {
// Comment cleaning, the same in cancel, save and _save_koment: the text is trimmed, each @, & and
// | becomes *, and it is cut to 100 characters.
_t = mostCurrent._edit_koment.getText().trim();
_t = _t.replace("@","*");
_t = _t.replace("&","*");
_t = _t.replace("|","*");
if (_t.length()>100) { 
_t = _t.substring(0,100);
 };
_sqlx = "UPDATE Zakaz SET Status = 1, Komment = ? WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_t,mostCurrent._starter._pp_open_dok}));
// _pp_tipzakaz is set to nomail before each close from the send, cancel and save buttons.
mostCurrent._starter._pp_tipzakaz = "nomail";
mostCurrent._activity.Finish();
 };
 };
return "";
}
public static String  _button_mail_otmena_click() throws Exception{
String _t = "";
String _sqlx = "";
_t = mostCurrent._edit_koment.getText().trim();
_t = _t.replace("@","*");
_t = _t.replace("&","*");
_t = _t.replace("|","*");
if (_t.length()>100) { 
_t = _t.substring(0,100);
 };
// Cancel sets Status back to 0 with the cleaned comment, with no checks on the document.
_sqlx = "UPDATE Zakaz SET Status = 0, Komment = ? WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_t,mostCurrent._starter._pp_open_dok}));
mostCurrent._starter._pp_tipzakaz = "nomail";
mostCurrent._activity.Finish();
return "";
}
public static String  _button_podbor_click() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs_a = null;
String _sqlx = "";
// Prepares product selection: marks dokum mode and a new-document flag in starter, clears
// md_html's product state, and saves the comment before leaving.
mostCurrent._starter._tips_podbora = "dokum";
mostCurrent._md_html._clear_tovar(mostCurrent.activityBA);
mostCurrent._starter._pp_newdok = anywheresoftware.b4a.keywords.Common.True;
_rs_a = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_save_koment();
// mdf_akcii is opened instead when _pg_ak_uid_kn is longer than five characters, _pd_set_akcii is
// "0" and _fu_proverka_aklu is true; the quantity copy below is then skipped.
if (mostCurrent._starter._pg_ak_uid_kn.length()>5 && (mostCurrent._starter._pd_set_akcii).equals("0") && _fu_proverka_aklu()) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._mdf_akcii.getObject());
return "";
 };
_sqlx = "SELECT Uid_Tovar, Kolichestvo FROM ZakazT WHERE Uid_Doka = '"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._pp_uiddok = mostCurrent._starter._pp_open_dok;
try {
_rs_a.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlx));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("416384033",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
return "";
 };
while (_rs_a.NextRow()) {
// Each line's quantity is copied onto its product; for example, a line with Kolichestvo 24 sets
// Pod_D = 24 on the Tovar row whose Uid is the trimmed Uid_Tovar.
_sqlx = "UPDATE Tovar Set "+"Pod_D = "+anywheresoftware.b4a.keywords.Common.NumberToString(_rs_a.GetDouble("Kolichestvo"));
_sqlx = _sqlx+" WHERE Uid ='"+_rs_a.GetString("Uid_Tovar").trim()+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
 }
;
_rs_a.Close();
// Toggles the extra-menu state before md_tovar opens; on return, _activity_resume and
// _refresh_dokum reset the buttons and the flag.
_button_dop_click();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_tovar.getObject());
return "";
}
public static String  _button_save_click() throws Exception{
String _t = "";
String _sqlx = "";
_t = mostCurrent._edit_koment.getText().trim();
_t = _t.replace("@","*");
_t = _t.replace("&","*");
_t = _t.replace("|","*");
if (_t.length()>100) { 
_t = _t.substring(0,100);
 };
// A document with no products, as counted by md_html._vsego_tovara, is also set back to Status 0;
// otherwise only the comment changes.
if (mostCurrent._md_html._vsego_tovara(mostCurrent.activityBA,mostCurrent._starter._pp_open_dok)==0) { 
_sqlx = "UPDATE Zakaz SET Status = 0, Komment = ? WHERE Uid = ?";
 }else {
_sqlx = "UPDATE Zakaz SET Komment = ? WHERE Uid = ?";
 };
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_t,mostCurrent._starter._pp_open_dok}));
mostCurrent._starter._pp_tipzakaz = "nomail";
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
public static String  _buttonet_delete_click() throws Exception{
String _sqlx = "";
// Closes the calculator, deletes the picked line from ZakazT, then rewrites Summa from the
// remaining lines.
_buttonet_otmena_click();
_sqlx = "DELETE FROM ZakazT WHERE Uid_Tovar = ? and Uid_Doka = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {mostCurrent._p_t_uid,mostCurrent._starter._pp_open_dok}));
_sqlx = "UPDATE Zakaz Set ";
_sqlx = _sqlx+"Summa ="+anywheresoftware.b4a.keywords.Common.NumberToString(_raschet_summi_doka());
_sqlx = _sqlx+" WHERE Uid ='"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
_refresh_dokum();
return "";
}
public static String  _buttonet_gotovo_click() throws Exception{
double _vcena = 0;
String _sqlx = "";
// Hidden product info means the calculator holds the document discount
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._webinfotovar.getVisible())) { 
mostCurrent._webinfotovar.setVisible(anywheresoftware.b4a.keywords.Common.True);
// The typed value becomes the discount text; commas are replaced so the number forms a dotted SQL
// literal.
mostCurrent._starter._pg_pvskidka = BA.NumberToString(_pg_kolvo);
mostCurrent._starter._pg_pvskidka = mostCurrent._starter._pg_pvskidka.replace(",",".");
_sqlx = "UPDATE Zakaz Set ";
_sqlx = _sqlx+"Skidka ="+mostCurrent._starter._pg_pvskidka;
_sqlx = _sqlx+" WHERE Uid ='"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
_buttonet_otmena_click();
// Every line price is recomputed with the new discount before Summa is summed from them.
_raschet_cen_skidki();
_sqlx = "UPDATE Zakaz Set ";
_sqlx = _sqlx+"Summa ="+anywheresoftware.b4a.keywords.Common.NumberToString(_raschet_summi_doka());
_sqlx = _sqlx+" WHERE Uid ='"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
_refresh_dokum();
 }else {
_buttonet_otmena_click();
// No product was loaded by _vivod_tovara, so nothing is saved.
if (_pg_tuid.length()<1) { 
return "";};
_vcena = 0;
// Pack mode: 2 packs of 12 at price 5 give Cena 120 and store Kolichestvo 24 units; unit mode: 3
// at price 5 give Cena 15 and store 3.
if (_pg_tolkup==1) { 
_vcena = anywheresoftware.b4a.keywords.Common.Round2(_pg_kolvo*_pg_upkol*_pg_cena,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_upkol)+" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_cena)+" p. = "+anywheresoftware.b4a.keywords.Common.NumberToString(_vcena)+" p."));
_pg_kolvo = _pg_kolvo*_pg_upkol;
 }else {
_vcena = anywheresoftware.b4a.keywords.Common.Round2(_pg_kolvo*_pg_cena,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_cena)+" p. = "+anywheresoftware.b4a.keywords.Common.NumberToString(_vcena)+" p."));
 };
_sqlx = "UPDATE ZakazT Set "+"Kolichestvo ="+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_kolvo)+", Cena ="+anywheresoftware.b4a.keywords.Common.NumberToString(_vcena);
_sqlx = _sqlx+" WHERE Uid_Tovar = ? and Uid_Doka = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {mostCurrent._p_t_uid,mostCurrent._starter._pp_open_dok}));
if (anywheresoftware.b4a.keywords.Common.Not((mostCurrent._starter._pg_pvskidka).equals("0"))) { 
_raschet_cen_skidki();
 };
_sqlx = "UPDATE Zakaz Set ";
_sqlx = _sqlx+"Summa ="+anywheresoftware.b4a.keywords.Common.NumberToString(_raschet_summi_doka());
_sqlx = _sqlx+" WHERE Uid ='"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
_refresh_dokum();
 };
return "";
}
public static String  _buttonet_otmena_click() throws Exception{
// Returns from the calculator to the document view; showing webinfotovar again also ends discount
// mode.
mostCurrent._panel_dokum.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel_kalkul.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_kontra.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._webinfotovar.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static boolean  _fu_proverka_aklu() throws Exception{
boolean _rez = false;
String _p_ruk_pod = "";
String _sqlx = "";
anywheresoftware.b4a.keywords.Common.LogImpl("416318465","fu_Proverka_AKLU = "+mostCurrent._starter._pg_ak_uid_kn,0);
// True only when the contractor's parent (Uid_Rod) is the fixed group uid
if ((mostCurrent._starter._pg_ak_uid_kn.trim()).equals("de7105ec-d079-11e9-80ef-a4bf0137ee27") == false) { 
// Reached only when _pg_ak_uid_kn is not the first constant; a null Uid_Rod or any other value
// leaves the result false.
_sqlx = "SELECT Uid_Rod FROM Kontra WHERE Uid = '"+mostCurrent._starter._pg_ak_uid_kn.trim()+"'";
_p_ruk_pod = mostCurrent._starter._sql1.ExecQuerySingleResult(_sqlx);
if (_p_ruk_pod!= null) { 
anywheresoftware.b4a.keywords.Common.LogImpl("416318480","fu_Proverka_AKLU p_Rod = "+_p_ruk_pod,0);
if ((_p_ruk_pod.trim()).equals("3016f821-3c32-11e9-80d3-a4bf0137ee27")) { 
_rez = anywheresoftware.b4a.keywords.Common.True;
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("416318484",_p_ruk_pod,0);
 };
 };
 };
return _rez;
}
public static String  _globals() throws Exception{
// Runs for each new instance before activity_create loads the layout, so every view wrapper is new
// and the static screen state starts cleared.
mostCurrent._webdokum = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._button_mail = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_mail_otmena = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_save = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edit_koment = new anywheresoftware.b4a.objects.EditTextWrapper();
_p_block = false;
mostCurrent._p_k_uid = "";
mostCurrent._p_k_name = "";
mostCurrent._panel_dokum = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._panel_kalkul = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._labeled_kolvo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labele_rascet = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._webinfotovar = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._p_t_uid = "";
_pg_cena = 0;
_pg_tolkup = 0;
_pg_upkol = 0;
mostCurrent._pg_tuid = "";
_pg_kolvo = 0;
mostCurrent._pgv_kolvo = "";
_pgv_nach = false;
mostCurrent._button_akcii = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_podbor = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_delete = new anywheresoftware.b4a.objects.ButtonWrapper();
_p_vis_mail = false;
mostCurrent._button_dop = new anywheresoftware.b4a.objects.ButtonWrapper();
_p_open_dop_menu = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._panel_kontra = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _raschet_cen_skidki() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs_a = null;
String _t_uid = "";
String _pr = "";
double _sk = 0;
String _sqlx = "";
_rs_a = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// For each line of the open document, reads the current Tovar.Cena and writes the discounted line
// total into ZakazT.Cena; lines whose product has no price are left unchanged.
_sqlx = "SELECT Cena,Uid_Tovar,Kolichestvo FROM ZakazT WHERE Uid_Doka = '"+mostCurrent._starter._pp_open_dok+"'";
_rs_a.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlx));
while (_rs_a.NextRow()) {
_pr = "";
_t_uid = _rs_a.GetString("Uid_Tovar");
anywheresoftware.b4a.keywords.Common.LogImpl("416056343","Raschet_Cen_Skidki 1 = "+_t_uid,0);
_sqlx = "SELECT Cena FROM Tovar WHERE Uid = '"+_t_uid.trim()+"'";
_pr = mostCurrent._starter._sql1.ExecQuerySingleResult(_sqlx);
if (_pr!= null) { 
anywheresoftware.b4a.keywords.Common.LogImpl("416056350","Raschet_Cen_Skidki 2 = "+mostCurrent._starter._pg_pvskidka,0);
anywheresoftware.b4a.keywords.Common.LogImpl("416056351","Raschet_Cen_Skidki 4 = "+_pr,0);
// Discounted unit price, then line total for the ordered quantity
_sk = Double.parseDouble(_pr)-((Double.parseDouble(_pr)/100)*Double.parseDouble(mostCurrent._starter._pg_pvskidka));
// Example: Cena 200, discount 10 and Kolichestvo 3 give 200 - 2*10 = 180, times 3 = 540;
// Kolichestvo is stored in units, so pack lines use their unit count.
_sk = anywheresoftware.b4a.keywords.Common.Round2(_sk*_rs_a.GetDouble("Kolichestvo"),2);
anywheresoftware.b4a.keywords.Common.LogImpl("416056355","Raschet_Cen_Skidki 3 = "+anywheresoftware.b4a.keywords.Common.NumberToString(_sk),0);
_sqlx = "UPDATE ZakazT Set ";
_sqlx= _sqlx+"Cena ="+anywheresoftware.b4a.keywords.Common.NumberToString(_sk);
_sqlx = _sqlx+" WHERE Uid_Tovar ='"+_t_uid.trim()+"'"+" and Uid_Doka ='"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
 };
 }
;
_rs_a.Close();
return "";
}
public static String  _raschet_kolva_and_ceni() throws Exception{
double _vcena = 0;
// Only the price label changes, and nothing happens in discount mode, when webinfotovar is hidden;
// in pack mode 2 * 12 * 5 shows " * 12 * 5 p. = 120 p.".
if (mostCurrent._webinfotovar.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
if (_pg_tolkup==1) { 
_vcena = anywheresoftware.b4a.keywords.Common.Round2(_pg_kolvo*_pg_upkol*_pg_cena,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_upkol)+" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_cena)+" p. = "+anywheresoftware.b4a.keywords.Common.NumberToString(_vcena)+" p."));
 }else {
_vcena = anywheresoftware.b4a.keywords.Common.Round2(_pg_cena*_pg_kolvo,2);
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(" * "+anywheresoftware.b4a.keywords.Common.NumberToString(_pg_cena)+" p. = "+anywheresoftware.b4a.keywords.Common.NumberToString(_vcena)+" p."));
 };
 };
return "";
}
public static double  _raschet_summi_doka() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs_a = null;
double _vsego = 0;
String _sqlx = "";
_rs_a = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Summa is the sum of ZakazT.Cena for the open document, rounded to two places; a document with no
// lines gives 0.
_sqlx = "SELECT Cena FROM ZakazT WHERE Uid_Doka = '"+mostCurrent._starter._pp_open_dok+"'";
_rs_a.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlx));
while (_rs_a.NextRow()) {
_vsego = _vsego+_rs_a.GetDouble("Cena");
 }
;
_rs_a.Close();
return anywheresoftware.b4a.keywords.Common.Round2(_vsego,2);
}
public static String  _raschetkolva(String _simvol) throws Exception{
// The first key after a value was loaded starts a new entry
if (_pgv_nach==anywheresoftware.b4a.keywords.Common.True) { 
_pgv_nach = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._pgv_kolvo = "";
 };
// "T" adds a decimal point, "D" deletes the last character
switch (BA.switchObjectToInt(_simvol,"T","D")) {
case 0: {
// Example: "" or "0" becomes "0.", "12" becomes "12.", and a second T on "12.5" changes nothing.
if ((mostCurrent._pgv_kolvo).equals("0") || mostCurrent._pgv_kolvo.length()==0) { 
mostCurrent._pgv_kolvo = "0.";
 }else if (mostCurrent._pgv_kolvo.indexOf(".")<0) {
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo+".";
 };
 break; }
case 1: {
// D on "12.5" gives "12."; on an empty entry it does nothing.
if (mostCurrent._pgv_kolvo.length()>0) { 
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo.substring(0,mostCurrent._pgv_kolvo.length()-1);
 };
 break; }
default: {
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo+_simvol;
 break; }
}
;
// The entry is capped at seven characters, so typing an eighth digit after "1234567" keeps
// "1234567".
if (mostCurrent._pgv_kolvo.length()>6) { 
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo.substring(0,7);};
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._pgv_kolvo));
// Text that is not a number, such as an empty entry, gives quantity 0; "12." parses as 12.
try {
_pg_kolvo = Double.parseDouble(mostCurrent._pgv_kolvo);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_pg_kolvo = 0;
 };
_raschet_kolva_and_ceni();
return "";
}
public static String  _refresh_dokum() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs_a = null;
String _status = "";
String _sqlx = "";
_rs_a = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
try {
// Redraws the document HTML from md_html first; a failure there is only logged, and the row is
// still read.
mostCurrent._webdokum.LoadHtml(mostCurrent._md_html._executehtml_dokum(mostCurrent.activityBA,mostCurrent._starter._pp_open_dok));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("414811144",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_sqlx = "SELECT Status,Komment,Uid_Kontra1,NameKontra1 FROM Zakaz WHERE Uid = '"+mostCurrent._starter._pp_open_dok+"'";
// The block and menu flags are cleared first and set again below from the row.
_p_block = anywheresoftware.b4a.keywords.Common.False;
_p_open_dop_menu = anywheresoftware.b4a.keywords.Common.False;
try {
_rs_a.setObject(mostCurrent._starter._sql1.ExecQuery(_sqlx));
_rs_a.NextRow();
_status = BA.NumberToString(_rs_a.GetInt("Status"));
// Statuses other than 0 and 1 make the document read-only
switch (BA.switchObjectToInt(_status,"0","1")) {
case 0: {
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.True);
_p_vis_mail = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 1: {
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_podbor.setVisible(anywheresoftware.b4a.keywords.Common.True);
_p_vis_mail = anywheresoftware.b4a.keywords.Common.False;
 break; }
default: {
_p_block = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_dop.setVisible(anywheresoftware.b4a.keywords.Common.False);
// In the read-only state, akcii is still shown when starter._pg_vakcii is "1".
if ((mostCurrent._starter._pg_vakcii).equals("1")) { 
mostCurrent._button_akcii.setVisible(anywheresoftware.b4a.keywords.Common.True);}
;
 break; }
}
;
// The comment box and the Uid_Kontra1 and NameKontra1 values are reloaded from the row on every
// refresh.
mostCurrent._edit_koment.setText(BA.ObjectToCharSequence(_rs_a.GetString("Komment")));
mostCurrent._p_k_uid = _rs_a.GetString("Uid_Kontra1");
mostCurrent._p_k_name = _rs_a.GetString("NameKontra1");
_rs_a.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Any exception while reading the row blocks the document.
_p_block = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("414811185",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
public static String  _save_bort(String _bt) throws Exception{
String _sqlx = "";
// Writes the Bort text of the open document; the WebView actions store "0" for bort_on and "1" for
// bort_off.
_sqlx = "UPDATE Zakaz SET Bort = '"+_bt+"' WHERE Uid = '"+mostCurrent._starter._pp_open_dok+"'";
mostCurrent._starter._sql1.ExecNonQuery(_sqlx);
anywheresoftware.b4a.keywords.Common.LogImpl("416711685",_sqlx,0);
return "";
}
public static String  _save_koment() throws Exception{
String _t = "";
String _sqlx = "";
// Saves the typed comment without closing; it runs before every WebView action and before podbor,
// so the text is stored before another activity opens.
_t = mostCurrent._edit_koment.getText().trim();
_t = _t.replace("@","*");
_t = _t.replace("&","*");
_t = _t.replace("|","*");
if (_t.length()>100) { 
_t = _t.substring(0,100);
 };
_sqlx = "UPDATE Zakaz SET Komment = ? WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sqlx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_t,mostCurrent._starter._pp_open_dok}));
return "";
}
public static String  _vivod_skidki() throws Exception{
// Opens the calculator on the current discount: hiding webinfotovar marks discount mode for
// _buttonet_gotovo_click and _raschet_kolva_and_ceni, and _pgv_nach makes the first key replace
// the shown value.
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._starter._pg_pvskidka));
_pg_kolvo = Double.parseDouble(mostCurrent._starter._pg_pvskidka);
_pgv_nach = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._panel_dokum.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_kalkul.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._webinfotovar.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_kontra.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _vivod_tovara() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs_a = null;
double _kolupai = 0;
String _name = "";
String _cena = "";
String _tol_up = "";
String _kol_up = "";
double _ostatok = 0;
boolean _found = false;
String _sqlx = "";
_rs_a = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Reads the picked line's stored quantity, then its Tovar row; when no Tovar row is found, nothing
// on screen changes.
_sqlx = "SELECT Kolichestvo FROM ZakazT WHERE Uid_Tovar = ? and Uid_Doka = ?";
_kolupai = Double.parseDouble(mostCurrent._starter._sql1.ExecQuerySingleResult2(_sqlx,new String[] {mostCurrent._p_t_uid,mostCurrent._starter._pp_open_dok}));
_sqlx = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid,TolUpa,KolUpa FROM Tovar WHERE Uid = ?";
_found = anywheresoftware.b4a.keywords.Common.False;
_rs_a.setObject(mostCurrent._starter._sql1.ExecQuery2(_sqlx,new String[] {mostCurrent._p_t_uid}));
while (_rs_a.NextRow()) {
_name = _rs_a.GetString("Name");
_cena = _rs_a.GetString("Cena");
_tol_up = _rs_a.GetString("TolUpa");
_kol_up = _rs_a.GetString("KolUpa");
_ostatok = Double.parseDouble(_rs_a.GetString("Ostatok"));
_found = anywheresoftware.b4a.keywords.Common.True;
 }
;
_rs_a.Close();
if (_found) { 
mostCurrent._pg_tuid = mostCurrent._p_t_uid;
_pg_cena = Double.parseDouble(_cena);
_pg_tolkup = (int) (Double.parseDouble(_tol_up));
_pg_upkol = Double.parseDouble(_kol_up);
_pg_kolvo = _kolupai;
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._pgv_kolvo));
_raschet_kolva_and_ceni();
try {
// A failure building the product HTML is shown in a message box, and the calculator still opens.
mostCurrent._webinfotovar.LoadHtml(mostCurrent._md_html._executehtml_tovar(mostCurrent.activityBA,_name,_cena,_kol_up,_pg_tolkup,_ostatok));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
// Sold by whole packs: show the quantity in packs
if (_pg_tolkup==1 && _pg_kolvo>0) { 
if (_pg_kolvo>0) { 
// Example: 24 stored units with packs of 12 show as 2 on the calculator.
_pg_kolvo = _pg_kolvo/_pg_upkol;
 };
 };
mostCurrent._pgv_kolvo = anywheresoftware.b4a.keywords.Common.NumberToString(_pg_kolvo);
_pgv_nach = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._pgv_kolvo));
_raschet_kolva_and_ceni();
mostCurrent._panel_dokum.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_kalkul.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static boolean  _webdokum_overrideurl(String _url) throws Exception{
String[] _parts = null;
// The second dot-separated part of the URL selects the action
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("[.]",_url.substring(7));
// A blocked document ignores every link; every path returns True, which keeps the WebView on the
// rendered document.
if (_p_block) { 
return anywheresoftware.b4a.keywords.Common.True;};
// Example: a URL whose text after the first seven characters is "a.tov.<uid>" gives the parts a,
// tov and <uid>; kontra and akci both open md_kontra with _pd_podbor naming the mode and _pd_uid
// set to the open document.
switch (BA.switchObjectToInt(_parts[1],"kontra","akci","tov","skidka","bort_on","bort_off")) {
case 0: {
_save_koment();
mostCurrent._starter._pd_podbor = "kontra";
mostCurrent._starter._pd_uid = mostCurrent._starter._pp_open_dok;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_kontra.getObject());
 break; }
case 1: {
_save_koment();
mostCurrent._starter._pd_podbor = "akci";
mostCurrent._starter._pd_uid = mostCurrent._starter._pp_open_dok;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_kontra.getObject());
 break; }
case 2: {
_save_koment();
mostCurrent._p_t_uid = _parts[2];
_vivod_tovara();
 break; }
case 3: {
_save_koment();
_vivod_skidki();
 break; }
case 4: {
_save_koment();
_save_bort("0");
_refresh_dokum();
 break; }
case 5: {
_save_koment();
_save_bort("1");
_refresh_dokum();
 break; }
}
;
return anywheresoftware.b4a.keywords.Common.True;
}
}
