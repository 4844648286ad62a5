/*
 * Runs one screen that edits a single document: its header row in D_Vozvrat and its lines in
 * D_Vozvrat_T, both keyed by the document uid held in the starter module. The lifecycle methods
 * create one shared BA for the process, wait until the layout has a size, and only then run the
 * globals and the create and resume events. Those events land in the static underscore methods.
 * _activity_create loads the layout and calls _refresh, which sets which buttons show and fills
 * the product list WebView. Taps on links in that WebView go to _web_tovar_overrideurl, which
 * inserts products, flips Torg12 or opens the quantity keypad. The keypad builds text in
 * _raschetkolva, and the done and delete buttons write it back and refresh. The static flags
 * _p_block, _p_podbor, _pgv_nach, _pgv_kolvo and _pg_kolvo carry state between these handlers, so
 * their order matters.
 */
package M.IS;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.ref.WeakReference;

/**
 * The Android activity forwards its lifecycle, key, menu and permission callbacks to processBA,
 * which raises them as named events that the static handlers further down receive.
 */
public class md_vozvrat extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. Every static handler reads views
	 * through it, so they only work while some instance is current.
	 */
	public static md_vozvrat mostCurrent;
	/**
	 * Reset to false by each onCreate. WaitForLayout sets it once the layout has a width, and
	 * after that the polling stops.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised. It is passed as that event's
	 * argument and decides whether the SHELL event is raised.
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
     * Points to an instance that was paused without finishing. The next onCreate that reuses
     * processBA finishes it, so only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public anywheresoftware.b4a.keywords.Common __c = null;
public EditTextWrapper _edit_koment = null;
public ButtonWrapper _button_mail = null;
public ButtonWrapper _button_save = null;
public PanelWrapper _panel_kontra = null;
public PanelWrapper _panel_poisk = null;
public EditTextWrapper _edit_poisk = null;
public WebViewWrapper _web_tovar = null;
/**
 * Set to true by _refresh when Status is not 0, 1 or 6. While true, _save_dok and
 * _web_tovar_overrideurl ignore input. Only _globals sets it back to false.
 */
public static boolean _p_block = false;
/**
 * True after a search has loaded results into the WebView. Tapped links are then read as products
 * to insert, not as actions on document lines. _refresh sets it back to false.
 */
public static boolean _p_podbor = false;
/**
 * Product uid of the line open in the keypad panel. Taken from the tapped link and used by the
 * done and delete buttons with its quotes doubled.
 */
public static String _p_podbor_uid = "";
public ButtonWrapper _button_mail_otmena = null;
/**
 * Numeric value of _pgv_kolvo. It is 0 whenever that text does not parse.
 */
public static double _pg_kolvo = 0;
public PanelWrapper _paneleditt = null;
public LabelWrapper _labeled_kolvo = null;
public LabelWrapper _labele_rascet = null;
public PanelWrapper _panel_komment = null;
/**
 * Quantity text typed on the keypad, kept to at most 7 characters.
 */
public static String _pgv_kolvo = "";
/**
 * True just after a line is opened for editing. The next keypad press first clears the text, so
 * typing replaces the stored quantity instead of appending to it.
 */
public static boolean _pgv_nach = false;
public PanelWrapper _panelet = null;
public ButtonWrapper _button_delete = null;
public main _main = null;
public starter _starter = null;
public md_obmen _md_obmen = null;
public md_obmen_2 _md_obmen_2 = null;
public md_html _md_html = null;
public mb_load_basa _mb_load_basa = null;
public md_klint _md_klint = null;
public md_tovar _md_tovar = null;
public md_setup _md_setup = null;
public md_dokum _md_dokum = null;
public f_zakaz_v2 _f_zakaz_v2 = null;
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

/**
 * Calls initializeProcessGlobals on the main class of the app package by reflection. Any failure
 * is rethrown as a RuntimeException, so activity creation stops.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
    
}
public static Class<?> getObject() {
    return md_vozvrat.class;
}

@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is built only on the first create in the process. A later create reuses it and
		// finishes an earlier paused instance if one is remembered.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "M.IS", "M.IS.md_vozvrat");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_vozvrat).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The first poll is posted only when startFromActivity returns true. wl is also handed to
        // that call.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width. It then fixes the layout params to
	 * the measured size and calls afterFirstLayout exactly once. It stops early if that already
	 * happened or no instance is current.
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
			// Copies the measured height and width into the layout params, so later layouts use
			// that size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrapper, runs process globals and then activity globals, and
	 * raises activity_create with isFirst. Then it raises activity_resume and rebuilds the options
	 * menu. It does nothing if another instance became current meanwhile.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_vozvrat");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter, so views in the new layout are numbered from the start
        // again.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_vozvrat", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before _globals. _globals creates the view wrappers that LoadLayout
        // in _activity_create fills, so both must run before activity_create.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (md_vozvrat) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because the create handler runs app code. If another instance became
		// current during it, this one raises no resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_vozvrat) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				// On API 11 and up the menu is invalidated, so onCreateOptionsMenu runs again with
				// any items added during create.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        }

	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on first use. Items keep the order they were added in, and
		// duplicates are kept.
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists. Any reflection error is only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation, and the stored items are not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no items the method returns false, so no options menu is shown.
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
            // The event name is lowercased with BA.cul, and a click raises it with "_click" added.
            // For example, "Mnu1" raises "mnu1_click".
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
    }
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
        private final String eventName;
        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }
        public boolean onMenuItemClick(android.view.MenuItem item) {
            // The item title is passed as the event sender, and the click is always reported as
            // consumed.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }
    @Override
	 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Always returns true, so the menu is shown whatever the hook does.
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
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises activity_keypress with the key code. A null or true result means the key is consumed.
	 * A false result for Back finishes the activity. Any other false result lets Android handle
	 * the key.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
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
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// Whether the handler exists is looked up on the first key press only and then cached.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and up, Back is posted and handled after onKeyDown returns, and it is
			// always reported as consumed. Finishing then happens later in runDirectly if the
			// handler returns false.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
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
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Null until the first key event, then the cached result of subExists for keypress and keyup.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	 public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true result from activity_keyup consumes the key. Otherwise Android's
			// default handling runs.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
            }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent, so later getIntent calls see it and not the one that started the
		// activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A null _activity means the pause came before the first layout finished, so there is
        // nothing to report yet.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
       		anywheresoftware.b4a.Msgbox.dismiss(true);
            // isFinishing is reported as UserClosed and passed to activity_pause. A true value
            // makes _activity_pause call Finish.
            BA.LogInfo("** Activity (md_vozvrat) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // With mostCurrent cleared, a pending ResumeMessage or WaitForLayout does nothing for this
        // instance.
        mostCurrent = null;
        // Only instances that were left unfinished are remembered, so the next onCreate can finish
        // them.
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
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Keeps a weak reference to the resumed instance. activity_resume is raised only if that
     * instance is still mostCurrent when the message runs, so a pause between post and run drops
     * it.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            md_vozvrat mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_vozvrat) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result goes to processBA first. The hook then gets only the two codes, without the
		// data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
        
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
	    String[] permissions, int[] grantResults) {
        
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // One event is raised per permission.
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            // Raises activity_permissionresult once for each entry, with the permission name and a
            // granted flag. grantResults is read at the same index as permissions.
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
		
	}


/**
 * The "globals" event reaches _globals, which rebuilds the view wrappers and resets the screen
 * flags.
 */
private static void initializeGlobals() {
 processBA.raiseEvent2(null, true, "globals", false, (Object[])null);

}
/**
 * The layout must be loaded before _refresh, because _refresh sets the visibility and text of its
 * views.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_vozvrat",mostCurrent.activityBA);
_refresh();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._activity.Finish();};
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Each keypad handler passes one character to _raschetkolva. Digits append, "T" adds a decimal
 * point and "D" removes the last character. The button numbers are not the digits: button1 sends
 * "2", button9 sends "9" and button10 sends "0".
 */
public static String  _button_1_click() throws Exception{
_raschetkolva("1");
return "";
}
/**
 * Asks for confirmation with two buttons. On the positive answer it deletes the header row and
 * then the lines of the current document. If the header delete throws, it logs the error and
 * returns without touching the lines or closing. If the line delete throws, it logs and still
 * closes the screen.
 */
public static String  _button_delete_click() throws Exception{
int _result = 0;
String _query = "";
_result = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Уверены в удалении?"),BA.ObjectToCharSequence("Удаление документа"),"Да","","Нет",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_query = "DELETE FROM D_Vozvrat WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_query);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("419070992",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
if (true) return "";
 };
_query = "DELETE FROM D_Vozvrat_T WHERE Uid_Doka = '"+mostCurrent._starter._pv_dokum_uid+"'";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_query);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("419071002",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Saves with status 1. The cancel-mail button saves with 0.
 */
public static String  _button_mail_click() throws Exception{
_save_dok(1);
return "";
}
public static String  _button_mail_otmena_click() throws Exception{
_save_dok(0);
return "";
}
/**
 * 9 is not below the cutoff in _save_dok, so this button writes only the comment and leaves Status
 * as it is.
 */
public static String  _button_save_click() throws Exception{
_save_dok(9);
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
 * First restores the list view, then deletes only the line whose product is the one open in the
 * keypad. On error it logs both the query and the exception. _refresh reloads the list either way.
 */
public static String  _buttonet_delete_click() throws Exception{
String _query = "";
_buttonet_otmena_click();
_query = "DELETE FROM D_Vozvrat_T WHERE Uid_Doka ='"+mostCurrent._starter._pv_dokum_uid+"' and Uid_Tovar = '"+_p_podbor_uid.replace("'","''")+"'";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_query);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("419136522",_query,0);
anywheresoftware.b4a.keywords.Common.LogImpl("419136523",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_refresh();
return "";
}
/**
 * Writes _pg_kolvo as quoted text, so 2.5 is stored as '2.5', on the open line only. There is no
 * catch here, so an SQL error goes up to the caller and skips _refresh.
 */
public static String  _buttonet_gotovo_click() throws Exception{
String _query = "";
_buttonet_otmena_click();
_query = "UPDATE D_Vozvrat_T SET Kolichestvo = '"+BA.NumberToString(_pg_kolvo)+"'";
_query = _query+" WHERE Uid_Doka ='"+mostCurrent._starter._pv_dokum_uid+"' and Uid_Tovar = '"+_p_podbor_uid.replace("'","''")+"'";
mostCurrent._starter._sqlv.ExecNonQuery(_query);
_refresh();
return "";
}
/**
 * Shows the list, comment and kontra panels again and hides both editing panels, undoing what the
 * "tov" link opened. Nothing is written to the database.
 */
public static String  _buttonet_otmena_click() throws Exception{
mostCurrent._web_tovar.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel_komment.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel_kontra.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._paneleditt.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panelet.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * The search text is trimmed and lowercased. Fewer than 2 characters shows a warning and leaves
 * the list and _p_podbor unchanged. Otherwise md_html renders the matching VozvrT rows, and
 * _p_podbor makes the next tapped link insert a product.
 */
public static String  _buttonu_lupa_click() throws Exception{
String _filter = "";
String _query = "";
_filter = mostCurrent._edit_poisk.getText().trim().toLowerCase();
if (_filter.length()<2) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Минимум 2 символа для поиска"),BA.ObjectToCharSequence("Предупреждение"),mostCurrent.activityBA);
 }else {
// quotes in the search text are doubled so they stay inside the SQL literal
_query = "SELECT Uid,Name FROM VozvrT WHERE Name Like '%"+_filter.replace("'","''")+"%'";
mostCurrent._web_tovar.LoadHtml(mostCurrent._md_html._vozvrat_poisk_tovara(mostCurrent.activityBA,_query));
_p_podbor = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Runs before _activity_create through the globals event. It gives each view field a fresh wrapper
 * for LoadLayout to fill and resets the editing flags, including _p_block.
 */
public static String  _globals() throws Exception{
mostCurrent._edit_koment = new EditTextWrapper();
mostCurrent._button_mail = new ButtonWrapper();
mostCurrent._button_save = new ButtonWrapper();
mostCurrent._panel_kontra = new PanelWrapper();
mostCurrent._panel_poisk = new PanelWrapper();
mostCurrent._edit_poisk = new EditTextWrapper();
mostCurrent._web_tovar = new WebViewWrapper();
mostCurrent._button_mail_otmena = new ButtonWrapper();
_p_block = anywheresoftware.b4a.keywords.Common.False;
_p_podbor = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._p_podbor_uid = "";
_pg_kolvo = 0;
mostCurrent._pgv_kolvo = "";
_pgv_nach = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._paneleditt = new PanelWrapper();
mostCurrent._labeled_kolvo = new LabelWrapper();
mostCurrent._labele_rascet = new LabelWrapper();
mostCurrent._panel_komment = new PanelWrapper();
mostCurrent._panelet = new PanelWrapper();
mostCurrent._button_delete = new ButtonWrapper();
return "";
}

public static String  _process_globals() throws Exception{
return "";
}
/**
 * Edits the keypad text one key at a time and reparses it. For example, a line opened with "3" has
 * _pgv_nach set: "5" clears the text and gives "5", "T" gives "5.", "2" gives "5.2", "D" gives
 * "5." again, and _pg_kolvo is 5.0.
 */
public static String  _raschetkolva(String _znak) throws Exception{
if (_pgv_nach==anywheresoftware.b4a.keywords.Common.True) { 
_pgv_nach = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._pgv_kolvo = "";
 };
// The switch maps "T" to 0, "D" to 1 and any other key to default, which appends the key.
switch (BA.switchObjectToInt(_znak,"T","D")) {
case 0: {
// "T" on a lone "0" or on empty text gives "0.", and on text that has a point already it does nothing.
if ((mostCurrent._pgv_kolvo).equals("0") || mostCurrent._pgv_kolvo.length()==0) { 
mostCurrent._pgv_kolvo = "0.";
 }else if (mostCurrent._pgv_kolvo.indexOf(".")<0) {
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo+".";
 };
 break; }
case 1: {
// "D" on empty text leaves it empty.
if (mostCurrent._pgv_kolvo.length()>0) { 
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo.substring(0,mostCurrent._pgv_kolvo.length()-1);
 };
 break; }
default: {
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo+_znak;
 break; }
}
;
// Keeps the text to 7 characters. Keys add one character each, so "1234567" plus "8" becomes
// "12345678" and is cut back to "1234567".
if (mostCurrent._pgv_kolvo.length()>6) { 
mostCurrent._pgv_kolvo = mostCurrent._pgv_kolvo.substring(0,7);
 };
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._pgv_kolvo));
// Text that does not parse, such as "", sets the quantity to 0.
try { 
_pg_kolvo = Double.parseDouble(mostCurrent._pgv_kolvo);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_pg_kolvo = 0;
 };
return "";
}
/**
 * Clears _p_podbor and reads the Status of the document. No row gives null and skips the switch.
 * "0" and "6" show the mail button, and "1" shows the cancel-mail button. Any other value hides
 * the panels and all action buttons and sets _p_block, which locks the document. It then loads
 * Komment into the edit box when it is not null and re-renders the line list. A query error logs
 * and returns before the list is reloaded.
 */
public static String  _refresh() throws Exception{
String _rez = "";
_p_podbor = anywheresoftware.b4a.keywords.Common.False;
try { 
_rez = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Status FROM D_Vozvrat WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("417629206",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.LogImpl("417629209","query = "+_rez,0);
if (_rez!= null) { 
anywheresoftware.b4a.keywords.Common.LogImpl("417629214","query = "+_rez,0);
switch (BA.switchObjectToInt(_rez,"0","1","6")) {
case 0: {
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.True);
 break; }
case 1: {
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
 break; }
case 2: {
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.True);
 break; }
default: {
mostCurrent._panel_kontra.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_poisk.setVisible(anywheresoftware.b4a.keywords.Common.False);
_p_block = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._button_mail_otmena.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_mail.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_save.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
 break; }
}
;
 };
try { 
_rez = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Komment FROM D_Vozvrat WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("417629243",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
if (true) return "";
 };
if (_rez!= null) { 
mostCurrent._edit_koment.setText(BA.ObjectToCharSequence(_rez));
 };
mostCurrent._web_tovar.LoadHtml(mostCurrent._md_html._vozvrat_vivod_dokum(mostCurrent.activityBA));
return "";
}
/**
 * Does nothing while the document is blocked. Otherwise it writes the cleaned comment, adds Status
 * when one is given, and closes the screen.
 */
public static String  _save_dok(int _status) throws Exception{
String _komment = "";
String _query = "";
if (_p_block==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return "";};
// The characters @, & and | become *. A comment longer than 100 characters is cut to its first 100.
_komment = mostCurrent._edit_koment.getText().trim().replace("@","*").replace("&","*").replace("|","*");
if (_komment.length()>100) { 
_komment = _komment.substring(0,100);};
// quotes in the comment are doubled so they stay inside the SQL literal
_query = "UPDATE D_Vozvrat SET Komment = '"+_komment.replace("'","''")+"'";
// A status below 9 is also written to Status. For example, 1 gives "UPDATE D_Vozvrat SET Komment =
// '...', Status = 1 WHERE Uid = '...'". With 9, Status is left as it is.
if (_status<9) { 
_query = _query+", Status = "+BA.NumberToString(_status);
 };
_query = _query+" WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'";
mostCurrent._starter._sqlv.ExecNonQuery(_query);
// There is no catch around the update, so an SQL error stops the method before Finish.
mostCurrent._activity.Finish();
return "";
}
public static boolean  _web_tovar_overrideurl(String _url) throws Exception{
String[] _parts = null;
int _torg_vozvrat = 0;
int _torg_tovarutpisan = 0;
String _t_uid = "";
String _query = "";
String _tovar_name = "";
String _query2 = "";
String _str = "";
if (_p_block==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("[.]",_url.substring(7));
// Without an active search, parts[1] names the action and parts[2] carries the product uid. After
// a search, parts[1] is itself the product uid to insert.
if (_p_podbor==anywheresoftware.b4a.keywords.Common.False) { 
if ((_parts[1]).equals("torg")) { 
// Torg12 is read as two bits. "torg" maps 0↔1 and 2↔3, which flips the value 1. "tovarutp" maps
// 0↔2 and 1↔3, which flips the value 2. From 1, "torg" gives 0 and "tovarutp" gives 3. Any value
// outside 0 to 3 becomes 0.
switch ((int) (Double.parseDouble(mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Torg12 FROM D_Vozvrat WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'")))) {
case 0: {
_torg_vozvrat = 1;
 break; }
case 1: {
_torg_vozvrat = 0;
 break; }
case 2: {
_torg_vozvrat = 3;
 break; }
case 3: {
_torg_vozvrat = 2;
 break; }
default: {
_torg_vozvrat = 0;
 break; }
}
;
_query = "UPDATE D_Vozvrat SET Torg12 = "+BA.NumberToString(_torg_vozvrat)+" WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_query);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("417694774",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
// The document view is re-rendered so the changed Torg12 value shows.
mostCurrent._web_tovar.LoadHtml(mostCurrent._md_html._vozvrat_vivod_dokum(mostCurrent.activityBA));
 }else 
if ((_parts[1]).equals("tovarutp")) { 
switch ((int) (Double.parseDouble(mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Torg12 FROM D_Vozvrat WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'")))) {
case 0: {
_torg_tovarutpisan = 2;
 break; }
case 1: {
_torg_tovarutpisan = 3;
 break; }
case 2: {
_torg_tovarutpisan = 0;
 break; }
case 3: {
_torg_tovarutpisan = 1;
 break; }
default: {
_torg_tovarutpisan = 0;
 break; }
}
;
_query = "UPDATE D_Vozvrat SET Torg12 = "+BA.NumberToString(_torg_tovarutpisan)+" WHERE Uid = '"+mostCurrent._starter._pv_dokum_uid+"'";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_query);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("417694814",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._web_tovar.LoadHtml(mostCurrent._md_html._vozvrat_vivod_dokum(mostCurrent.activityBA));
 }else 
if ((_parts[1]).equals("tov")) { 
mostCurrent._web_tovar.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_komment.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_kontra.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._p_podbor_uid = _parts[2];
_t_uid = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Uid FROM VozvrT WHERE Uid ='"+mostCurrent._p_podbor_uid.replace("'","''")+"'");
_tovar_name = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Name FROM VozvrT WHERE Uid ='"+mostCurrent._p_podbor_uid.replace("'","''")+"'");
mostCurrent._labele_rascet.setText(BA.ObjectToCharSequence(_tovar_name));
_query2 = "SELECT Kolichestvo FROM D_Vozvrat_T WHERE Uid_Doka ='"+mostCurrent._starter._pv_dokum_uid+"' and Uid_Tovar = '"+mostCurrent._p_podbor_uid.replace("'","''")+"'";
mostCurrent._pgv_kolvo = mostCurrent._starter._sqlv.ExecQuerySingleResult(_query2);
mostCurrent._labeled_kolvo.setText(BA.ObjectToCharSequence(mostCurrent._pgv_kolvo));
// The stored quantity is parsed here without a catch, unlike in _raschetkolva.
_pg_kolvo = Double.parseDouble(mostCurrent._pgv_kolvo);
mostCurrent._paneleditt.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panelet.setVisible(anywheresoftware.b4a.keywords.Common.True);
_pgv_nach = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
// Looks up the tapped product and inserts a new line. The values are the document uid, name, uid,
// 0, '0.00' and an empty text, in the table's column order. A null name or uid is written as the
// text null. An insert error is only logged. _refresh then runs either way, clears _p_podbor and
// shows the document list in place of the search results.
_t_uid = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Uid FROM VozvrT WHERE Uid ='"+_parts[1].replace("'","''")+"'");
_tovar_name = mostCurrent._starter._sqlv.ExecQuerySingleResult("SELECT Name FROM VozvrT WHERE Uid ='"+_parts[1].replace("'","''")+"'");
_str = "INSERT INTO D_Vozvrat_T VALUES('"+mostCurrent._starter._pv_dokum_uid+"',";
// quotes in the product name are doubled so they stay inside the SQL literal
_str = _str+"'"+(_tovar_name == null ? null : _tovar_name.replace("'","''"))+"',";
_str = _str+"'"+(_t_uid == null ? null : _t_uid.replace("'","''"))+"',";
_str = _str+"0,";
_str = _str+"'0.00',";
_str = _str+"''";
_str = _str+")";
try { 
mostCurrent._starter._sqlv.ExecNonQuery(_str);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("417694871",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_refresh();
 };
// Every path that returns reports true, so the tapped URL is handled here and not loaded by the
// WebView.
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
}
