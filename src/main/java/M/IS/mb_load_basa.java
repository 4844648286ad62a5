/*
 * Opens the app's five SQLite databases at startup and brings their schema up to the current
 * program version. _bd_load_basa opens each database held in the starter module, and when a
 * database file did not yet exist it calls the matching init method to create its tables. It then
 * reads the stored version from the Setup table of the main database, runs the md_html upgrade
 * steps that version needs, and records the new version. All database handles, paths, version
 * values and the error flag gp_error live in the starter module and are reached through the static
 * mostCurrent instance. Failure is reported only by setting gp_error to "er_1", because every
 * String method here returns an empty string.
 */
package M.IS;

import anywheresoftware.b4a.BA;

public class mb_load_basa {
/**
 * Single static instance through which every static method reaches the other modules' fields,
 * above all the starter's database handles and paths.
 */
private static mb_load_basa mostCurrent = new mb_load_basa();
public static Object getObject() {
		// A code module has no object of its own, so asking for one always throws.
		throw new RuntimeException("Code module does not support this method.");
}
/**
 * References to the app's other modules, reached through mostCurrent; this module only calls into
 * starter and md_html.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public M.IS.main _main = null;
public M.IS.starter _starter = null;
public M.IS.md_obmen _md_obmen = null;
public M.IS.md_obmen_2 _md_obmen_2 = null;
public M.IS.md_html _md_html = null;
public M.IS.md_klint _md_klint = null;
public M.IS.md_tovar _md_tovar = null;
public M.IS.md_setup _md_setup = null;
public M.IS.md_dokum _md_dokum = null;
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

/**
 * Always returns an empty string, so a caller learns of failure only by checking starter's
 * gp_error for "er_1". The main database sql1 must be opened first, because the version checks at
 * the end query its Setup table.
 */
public static String  _bd_load_basa(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap_ver = "";
String _p_zap = "";
try {
// The discount database sql_skl lives in this folder rather than sqldatabasepath, so the folder
// must exist before that database is opened.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists("",mostCurrent._starter._sql_mis_path))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("48585222","Creating Apppath",0);
anywheresoftware.b4a.keywords.Common.File.MakeDir("",mostCurrent._starter._sql_mis_path);
 };
// Each database is opened; a newly created file also gets its tables
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasename)) { 
try {
// The true flag lets Initialize create the file if needed; on this branch the file already exists,
// so it is only opened and no tables are made.
mostCurrent._starter._sql1.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasename,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
// Returning here stops the load, so the databases later in the sequence stay unopened and no
// version upgrade runs.
if (true) return "";
 };
 }else {
try {
// Initialize creates the empty file, and _sqlinit then builds the tables and the default Setup
// rows on the handle just opened.
mostCurrent._starter._sql1.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasename,anywheresoftware.b4a.keywords.Common.True);
// A failure while creating tables is caught the same way as a failure to open, so a partly built
// file can remain on disk. On the next start that file exists, so _sqlinit is not run again.
_sqlinit(_ba);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasepname)) { 
try {
mostCurrent._starter._sqlp.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasepname,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 }else {
try {
mostCurrent._starter._sqlp.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasepname,anywheresoftware.b4a.keywords.Common.True);
// Creates the Prod table in the new file.
_sql_p_init(_ba);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasevname)) { 
try {
mostCurrent._starter._sqlv.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasevname,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 }else {
try {
mostCurrent._starter._sqlv.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasevname,anywheresoftware.b4a.keywords.Common.True);
// Creates the return and S_DOLGI tables in the new file.
_sql_v_init(_ba);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebaseaname)) { 
try {
mostCurrent._starter._sqla.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebaseaname,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 }else {
try {
mostCurrent._starter._sqla.Initialize(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebaseaname,anywheresoftware.b4a.keywords.Common.True);
// Creates the three Akcii tables in the new file.
_sql_a_init(_ba);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._sql_mis_path,mostCurrent._starter._sql_skidki_kli)) { 
try {
mostCurrent._starter._sql_skl.Initialize(mostCurrent._starter._sql_mis_path,mostCurrent._starter._sql_skidki_kli,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 }else {
try {
mostCurrent._starter._sql_skl.Initialize(mostCurrent._starter._sql_mis_path,mostCurrent._starter._sql_skidki_kli,anywheresoftware.b4a.keywords.Common.True);
// _sql_skl_init catches its own SQL failure, so only a failure to open the file reaches this
// catch.
_sql_skl_init(_ba);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
mostCurrent._starter._gp_error = "er_1";
if (true) return "";
 };
 };
// ExecQuerySingleResult gives null when no VerBD row exists. If the Setup table itself is missing,
// the query throws and the outer catch sets er_1.
_p_zap_ver = mostCurrent._starter._sql1.ExecQuerySingleResult("SELECT Value FROM Setup WHERE Name = 'VerBD'");
if (_p_zap_ver== null) { 
_p_zap_ver = "0";
// The inserted row already holds the program version, but the local value stays "0". Because 0 is
// below 23, the upgrade block below still runs and then overwrites the row.
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('VerBD', '"+mostCurrent._starter._pg_verprog+"')");
 };
// The name is stored in starter for use outside this module, and "---" serves as the placeholder
// when none has been saved.
mostCurrent._starter._gp_skidki_klientov_name = mostCurrent._starter._sql1.ExecQuerySingleResult("SELECT Value FROM Setup WHERE Name = 'NamSkiKli'");
if (mostCurrent._starter._gp_skidki_klientov_name== null) { 
mostCurrent._starter._gp_skidki_klientov_name = "---";
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('NamSkiKli', '"+mostCurrent._starter._gp_skidki_klientov_name+"')");
 };
// Databases older than version 23 get both early upgrades at once
if (Double.parseDouble(_p_zap_ver)<23) { 
anywheresoftware.b4a.keywords.Common.LogImpl("48585368","MD_HTML.Pre_11_13",0);
mostCurrent._md_html._pre_11_13(_ba);
anywheresoftware.b4a.keywords.Common.LogImpl("48585370","MD_HTML.Pre_20_22",0);
mostCurrent._md_html._pre_20_22(_ba);
// After this the database stands at version 22, so the switch below runs the later upgrades.
_p_zap_ver = "22";
// VerBD is written right away, so if a later upgrade step throws, the stored version already reads
// as current.
_p_zap = "UPDATE Setup SET Value = '"+mostCurrent._starter._pg_verprog+"' WHERE Name = 'VerBD'";
anywheresoftware.b4a.keywords.Common.LogImpl("48585376","p_Zap [V1]=\t"+_p_zap,0);
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
 };
// Then the upgrades run from the step the stored version picks to the last
if ((_p_zap_ver).equals(mostCurrent._starter._pg_verprog) == false) { 
// The case index is the position of the stored string in this list, counted from zero: "22" gives
// 9, "25" gives 12, "28" gives 15. A string not in the list matches no case, so no step runs, yet
// VerBD is still overwritten below. Example: a stored "25" runs Pre_22_26, Pre_26_28 and Pre_28_30
// in that order.
switch (BA.switchObjectToInt(_p_zap_ver,"0","11","12","15","17","18","19","20","21","22","23","24","25","26","27","28","29")) {
case 0: {
mostCurrent._md_html._pre_20_22(_ba);
mostCurrent._md_html._pre_22_26(_ba);
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 1: {
mostCurrent._md_html._pre_11_13(_ba);
 break; }
case 2: {
mostCurrent._md_html._pre_11_13(_ba);
 break; }
case 3: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 4: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 5: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 6: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 7: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 8: {
mostCurrent._md_html._pre_20_22(_ba);
 break; }
case 9: {
mostCurrent._md_html._pre_22_26(_ba);
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 10: {
mostCurrent._md_html._pre_22_26(_ba);
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 11: {
mostCurrent._md_html._pre_22_26(_ba);
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 12: {
mostCurrent._md_html._pre_22_26(_ba);
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 13: {
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 14: {
mostCurrent._md_html._pre_26_28(_ba);
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 15: {
mostCurrent._md_html._pre_28_30(_ba);
 break; }
case 16: {
mostCurrent._md_html._pre_28_30(_ba);
 break; }
}
;
// Stamps the program version whether or not a case matched, so the next start skips the upgrade
// entirely.
_p_zap = "UPDATE Setup SET Value = '"+mostCurrent._starter._pg_verprog+"' WHERE Name = 'VerBD'";
anywheresoftware.b4a.keywords.Common.LogImpl("48585423","p_Zap [V2]=\t"+_p_zap,0);
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
anywheresoftware.b4a.keywords.Common.LogImpl("48585425","p_Zap_Ver= SAve"+_p_zap_ver,0);
 };
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
// Catches anything thrown outside the per-database catches: the Setup reads and inserts,
// parseDouble, and the upgrade steps. The error is logged and flagged, and execution falls through
// to the normal empty return.
anywheresoftware.b4a.keywords.Common.LogImpl("48585431",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
mostCurrent._starter._gp_error = "er_1";
 };
return "";
}
/**
 * Plain CREATE TABLE fails if S_DOLGI already exists, which is why _pre_0_8 checks sqlite_master
 * before calling this. The table is written to the sqlv database, not the main one.
 */
public static String  _create_table_dolgi(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
_p_zap = "CREATE TABLE S_DOLGI (";
_p_zap = _p_zap+"Uid_Doka TEXT,";
_p_zap = _p_zap+"NameDoka TEXT,";
_p_zap = _p_zap+"Uid_Kontra TEXT,";
_p_zap = _p_zap+"NameKontra TEXT,";
_p_zap = _p_zap+"Data_Oplat TEXT,";
_p_zap = _p_zap+"Summa REAL,";
_p_zap = _p_zap+"lNameKontra TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqlv.ExecNonQuery(_p_zap);
return "";
}
/**
 * Lets an existing sqlv database gain S_DOLGI without failing when the table is already there,
 * because the create runs only when no table of that exact name is listed.
 */
public static String  _pre_0_8(anywheresoftware.b4a.BA _ba) throws Exception{
boolean _flag = false;
String _p_zap = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
_p_zap = "Select name ";
_p_zap = _p_zap+"FROM sqlite_master";
_p_zap = _p_zap+" WHERE Type='table'";
_p_zap = _p_zap+" ORDER BY name";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(mostCurrent._starter._sqlv.ExecQuery(_p_zap));
// Look for an existing S_DOLGI table
while (_rs.NextRow()) {
// The match is exact and case-sensitive, so a table stored under a differently cased name leaves
// the flag false, and the create that follows would then fail.
if (_rs.GetString("name").equals("S_DOLGI")) { 
_flag = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
// The cursor is closed before the create runs on the same database.
_rs.Close();
if (_flag==anywheresoftware.b4a.keywords.Common.False) { 
_create_table_dolgi(_ba);
 };
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Each CREATE is executed on its own, so a failure on the second table leaves the first one
 * created. The exception then reaches the catch in _bd_load_basa.
 */
public static String  _sql_a_init(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
anywheresoftware.b4a.keywords.Common.LogImpl("48978433","Sub SQL_A_InitSub SQL_A_InitSub SQL_A_Init?",0);
_p_zap = "CREATE TABLE Akcii_D (";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"Uid_Kontra TEXT,";
_p_zap = _p_zap+"Bonus_Tip TEXT,";
_p_zap = _p_zap+"Bonus_Kol TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqla.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE Akcii_B (";
_p_zap = _p_zap+"Uid_Kontra TEXT,";
_p_zap = _p_zap+"Uid_Tovar TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqla.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE Akcii_N (";
_p_zap = _p_zap+"Uid_Kontra TEXT,";
_p_zap = _p_zap+"Uid_Tovar TEXT,";
_p_zap = _p_zap+"KolVo TEXT,";
_p_zap = _p_zap+"Nomer TEXT,";
_p_zap = _p_zap+"Mnog TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqla.ExecNonQuery(_p_zap);
return "";
}
/**
 * Deletes only the main database file. The next _bd_load_basa then finds it missing and rebuilds
 * it through _sqlinit, with default Setup rows and the current version.
 */
public static String  _sql_clear(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.Common.File.Delete(mostCurrent._starter._sqldatabasepath,mostCurrent._starter._sqldatebasename);
return "";
}
public static String  _sql_p_init(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
_p_zap = "CREATE TABLE Prod (";
_p_zap = _p_zap+"Dates TEXT,";
_p_zap = _p_zap+"Dok_UID TEXT,";
_p_zap = _p_zap+"Kontra_UID TEXT,";
_p_zap = _p_zap+"Tovar TEXT,";
_p_zap = _p_zap+"Tovar_UID TEXT,";
_p_zap = _p_zap+"Kolvo REAL,";
_p_zap = _p_zap+"Summa REAL";
_p_zap = _p_zap+")";
mostCurrent._starter._sqlp.ExecNonQuery(_p_zap);
return "";
}
public static String  _sql_skl_init(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
_p_zap = "CREATE TABLE SkiKli (";
_p_zap = _p_zap+"Vid_Ceni TEXT,";
_p_zap = _p_zap+"Gruppa TEXT,";
_p_zap = _p_zap+"Kontra_UID TEXT,";
_p_zap = _p_zap+"Tovar_UID TEXT,";
_p_zap = _p_zap+"Post_Cena TEXT,";
_p_zap = _p_zap+"Skidka TEXT,";
_p_zap = _p_zap+"Stroka REAL";
_p_zap = _p_zap+")";
// A failure here is logged and swallowed, so _bd_load_basa carries on even when SkiKli was not
// created.
try {
mostCurrent._starter._sql_skl.ExecNonQuery(_p_zap);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("49109519",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
// The SkiCen statement is built but not executed
_p_zap = "CREATE TABLE SkiCen (";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"Uid_Rod TEXT,";
_p_zap = _p_zap+"Cena REAL,";
_p_zap = _p_zap+"Cena_OPT REAL,";
_p_zap = _p_zap+"Cena_ZAK REAL,";
_p_zap = _p_zap+"Cena_ROS REAL";
_p_zap = _p_zap+")";
return "";
}
public static String  _sql_v_init(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
_p_zap = "CREATE TABLE VozvrT (";
_p_zap = _p_zap+"Name TEXT,";
_p_zap = _p_zap+"Uid TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqlv.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE D_Vozvrat (";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"NameKontra TEXT,";
_p_zap = _p_zap+"Uid_Kontra TEXT,";
_p_zap = _p_zap+"Komment TEXT,";
_p_zap = _p_zap+"Data TEXT,";
_p_zap = _p_zap+"DataS TEXT,";
_p_zap = _p_zap+"Status INTEGER,";
_p_zap = _p_zap+"Torg12 INTEGER,";
_p_zap = _p_zap+"KommentBS TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqlv.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE D_Vozvrat_T (";
_p_zap = _p_zap+"Uid_Doka TEXT,";
_p_zap = _p_zap+"NameTovar TEXT,";
_p_zap = _p_zap+"Uid_Tovar TEXT,";
_p_zap = _p_zap+"Kolichestvo REAL,";
_p_zap = _p_zap+"Cena TEXT,";
_p_zap = _p_zap+"Komment TEXT";
_p_zap = _p_zap+")";
mostCurrent._starter._sqlv.ExecNonQuery(_p_zap);
_create_table_dolgi(_ba);
return "";
}
/**
 * Builds the main database's schema. Setup is created and filled first, so the Setup reads in
 * _bd_load_basa find VerBD and the default rows in place.
 */
public static String  _sqlinit(anywheresoftware.b4a.BA _ba) throws Exception{
String _p_zap = "";
mostCurrent._starter._sql1.ExecNonQuery("CREATE TABLE Setup (Name TEXT, Value TEXT)");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('Licenziya', '---')");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('IdTp', '---')");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('IdActiv', '---')");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('DataRefresh', '---')");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('NNul', '00000000-0000-0000-0000-000000000000')");
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('SetupTP', '0100000000000000000')");
// Writing the current program version here is what lets a fresh database skip the upgrade switch.
mostCurrent._starter._sql1.ExecNonQuery("INSERT INTO Setup VALUES ('VerBD', '"+mostCurrent._starter._pg_verprog+"')");
// Both calls come after SetupTP and the other Setup rows are inserted, and before the data tables
// are created.
mostCurrent._md_html._smena_setup_tp(_ba,4,"5");
mostCurrent._md_html._smena_setup_tp(_ba,9,"3");
// Tovar holds three extra price columns alongside Cena.
_p_zap = "CREATE TABLE Tovar (";
_p_zap = _p_zap+"Name TEXT,";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"Uid_Rod TEXT,";
_p_zap = _p_zap+"Artikul Text,";
_p_zap = _p_zap+"Ostatok REAL,";
_p_zap = _p_zap+"Pod_D REAL,";
_p_zap = _p_zap+"Pod_P REAL,";
_p_zap = _p_zap+"Cena REAL,";
_p_zap = _p_zap+"TolUpa INTEGER,";
_p_zap = _p_zap+"KolUpa REAL,";
_p_zap = _p_zap+"EtoTovar Integer,";
_p_zap = _p_zap+"lName TEXT,";
_p_zap = _p_zap+"D_Ostatok REAL,";
_p_zap = _p_zap+"Cena_OPT REAL,";
_p_zap = _p_zap+"Cena_ZAK REAL,";
_p_zap = _p_zap+"Cena_ROS REAL";
_p_zap = _p_zap+")";
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE Kontra (";
_p_zap = _p_zap+"Name TEXT,";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"Uid_Rod TEXT,";
_p_zap = _p_zap+"Adres Text,";
_p_zap = _p_zap+"Raion INTEGER,";
_p_zap = _p_zap+"Uid_Gorod TEXT,";
_p_zap = _p_zap+"EtoGrupa INTEGER,";
_p_zap = _p_zap+"lName TEXT,";
_p_zap = _p_zap+"Vid INTEGER)";
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
// Zakaz rows are headers; ZakazT rows point back to them through Uid_Doka.
_p_zap = "CREATE TABLE Zakaz (";
_p_zap = _p_zap+"Uid TEXT,";
_p_zap = _p_zap+"NameKontra1 TEXT,";
_p_zap = _p_zap+"Uid_Kontra1 TEXT,";
_p_zap = _p_zap+"NameKontra2 TEXT,";
_p_zap = _p_zap+"Uid_Kontra2 TEXT,";
_p_zap = _p_zap+"Komment TEXT,";
_p_zap = _p_zap+"Data TEXT,";
_p_zap = _p_zap+"DataS TEXT,";
_p_zap = _p_zap+"Status INTEGER,";
_p_zap = _p_zap+"Summa Real,";
_p_zap = _p_zap+"Uid_ODoka TEXT,";
_p_zap = _p_zap+"Skidka TEXT,";
_p_zap = _p_zap+"Bort TEXT,";
_p_zap = _p_zap+"DataOtg TEXT)";
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
_p_zap = "CREATE TABLE ZakazT (";
_p_zap = _p_zap+"Uid_Doka TEXT,";
_p_zap = _p_zap+"NameTovar TEXT,";
_p_zap = _p_zap+"Uid_Tovar TEXT,";
_p_zap = _p_zap+"Kolichestvo REAL,";
_p_zap = _p_zap+"Cena REAL)";
mostCurrent._starter._sql1.ExecNonQuery(_p_zap);
return "";
}
}
