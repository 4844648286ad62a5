/*
 * Manages promotion rules for orders. _akcii_load fills three promotion tables in the starter's
 * _sqla database from semicolon-separated lines, and _akcii_clear empties them. A promotion is
 * keyed by Uid_Kontra: Akcii_N holds KolVo per product that the base document is checked against,
 * Akcii_D holds the bonus type and quantity, and Akcii_B lists the bonus goods.
 * _akcii_podbor_tovara renders this as an HTML page, and _akcii_podstava writes the bonus goods
 * into the order's ZakazT lines in _sql1 and sets its Zakaz comment. _process_globals must run
 * first so the pages carry their stylesheet.
 */
package M.IS;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class md_akcii {

/**
 * Single holder of the module references; every method reaches the _sqla and _sql1 connections and
 * the settings through its _starter field, so that field must be set before any method runs.
 */
private static md_akcii mostCurrent = new md_akcii();
/**
 * Stylesheet placed inside every generated page; it stays empty until _process_globals runs. Its
 * t_0..t_2 and odd_0..odd_2 classes are chosen by appending starter._pg_cvettablic, so any value
 * other than 0, 1 or 2 yields class names with no style.
 */
public static String _htmlcss = "";
public Common __c = null;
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
public md_vozvrat _md_vozvrat = null;
public md_dvozvrat _md_dvozvrat = null;
public md_zakaz _md_zakaz = null;
public md_rabstol _md_rabstol = null;
public md_kalk _md_kalk = null;
public md_kontra _md_kontra = null;
public mdf_akcii _mdf_akcii = null;
public md_dolgi _md_dolgi = null;
public md_kalen _md_kalen = null;
public sql_utils _sql_utils = null;
public md_start _md_start = null;
public httputils2service _httputils2service = null;

/**
 * Always throws, since a code module has no instance to hand out.
 */
public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");}
/**
 * Builds a page with the stylesheet and an empty table; both arguments are ignored.
 */
public static String  _a_test_1 (anywheresoftware.b4a.BA __ba,String _uid_doka,String _uid_tovar) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _wv = null;
_wv = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_wv.Initialize();
_wv.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_wv.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_wv.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_wv.Append("</table></body></html>");
return _wv.ToString();
}
/**
 * Each DELETE has its own try, so a failure on one table is logged and the other tables are still
 * cleared.
 */
public static String  _akcii_clear(anywheresoftware.b4a.BA __ba) throws Exception{
try {
mostCurrent._starter._sqla.ExecNonQuery("DELETE FROM Akcii_D");
 } 
       catch (Exception e7) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("422478854",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
try {
mostCurrent._starter._sqla.ExecNonQuery("DELETE FROM Akcii_B");
 } 
       catch (Exception e12) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("422478861",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
try {
mostCurrent._starter._sqla.ExecNonQuery("DELETE FROM Akcii_N");
 } 
       catch (Exception e17) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e17);
anywheresoftware.b4a.keywords.Common.LogImpl("422478868",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
return "";
}
/**
 * Removes every ZakazT line of the document one product at a time, then zeroes the document's
 * Summa in Zakaz. There is no catch here, so a database error reaches the caller.
 */
public static String  _akcii_clear_dokument(anywheresoftware.b4a.BA __ba,String _uid_doka) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _s = "";
String _uid_tovar = "";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_s = "SELECT Uid_Tovar FROM ZakazT WHERE Uid_Doka = ?";
_rs.setObject(mostCurrent._starter._sql1.ExecQuery2(_s,new String[]{_uid_doka}));
while ((_rs.NextRow())) {
_uid_tovar = _rs.GetString("Uid_Tovar");
// Matching on both product and document removes every line of that product in this document,
// duplicates included.
_s = "DELETE FROM ZakazT WHERE Uid_Tovar = ? and Uid_Doka = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_tovar,_uid_doka}));
 }
;
_rs.Close();
_s = "UPDATE Zakaz Set Summa ="+"0";
_s = _s+" WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka}));
return "";
}
/**
 * Parses one promotion line: the first field selects the table ("no", "bo" or "to") and the rest
 * become its values, mostly trimmed and lower-cased. A failed INSERT is only logged, an unknown
 * first field inserts nothing, and a line with fewer fields than its type reads throws outside the
 * try blocks.
 */
public static String  _akcii_load(anywheresoftware.b4a.BA __ba,String _s) throws Exception{
String[] _ss = null;
String _t = "";
anywheresoftware.b4a.objects.collections.List _args = null;
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_s);
if ((_ss[0]).equals("no")) { 
// The second and third fields are stored swapped, field 3 is kept as is, and only field 4 gets its
// decimal comma turned into a dot; e.g. "no;a;b;c;1,5" inserts ("b","a","c","1.5").
_args = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_ss[2].trim().toLowerCase(),_ss[1].trim().toLowerCase(),_ss[3],_ss[4].replace(",",".")});
_t = "INSERT INTO Akcii_D VALUES(?,";
_t = _t+"?,";
_t = _t+"?,";
_t = _t+"?";
_t = _t+")";
try {
mostCurrent._starter._sqla.ExecNonQuery2(_t,_args);
 } 
       catch (Exception e12) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("422413347",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
 };
if ((_ss[0]).equals("bo")) { 
_args = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_ss[1].trim().toLowerCase(),_ss[2].trim().toLowerCase()});
_t = "INSERT INTO Akcii_B VALUES(?,";
_t = _t+"?";
_t = _t+")";
try {
mostCurrent._starter._sqla.ExecNonQuery2(_t,_args);
 } 
       catch (Exception e24) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e24);
anywheresoftware.b4a.keywords.Common.LogImpl("422413363",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
 };
if ((_ss[0]).equals("to")) { 
// Fields 3 and 4 have decimal commas turned into dots before trimming, so "2,5" is stored as
// "2.5".
_args = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_ss[1].trim().toLowerCase(),_ss[2].trim().toLowerCase(),_ss[3].replace(",",".").trim().toLowerCase(),_ss[4].replace(",",".").trim().toLowerCase(),_ss[5].trim().toLowerCase()});
_t = "INSERT INTO Akcii_N VALUES(?,";
_t = _t+"?,";
_t = _t+"?,";
_t = _t+"?,";
_t = _t+"?";
_t = _t+")";
try {
mostCurrent._starter._sqla.ExecNonQuery2(_t,_args);
 } 
       catch (Exception e36) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e36);
anywheresoftware.b4a.keywords.Common.LogImpl("422413380",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
 };
return "";
}
/**
 * Builds the HTML page for a promotion. If the base document holds none of the required goods, it
 * shows a notice and the names of the Akcii_N goods. Otherwise it shows the bonus type caption and
 * a table of Akcii_B goods with bonus quantity and stock, each cell being a link that carries
 * product uid, bonus quantity and price.
 */
public static String  _akcii_podbor_tovara(anywheresoftware.b4a.BA __ba,String _uid_doka,String _uid_kontra) throws Exception{
String[] _ss = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _asb = null;
String _s = "";
boolean _good = false;
String _t = "";
int _dd = 0;
String _bonus_tip = "";
String _bonus_kol = "";
String _found = "";
String _caption = "";
String _href = "";
String _name = "";
String _cena = "";
String _ostatok = "";
String _kbon = "";
double _kol_bon = 0;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// opening font tag put in front of every cell text
_t = "<font size="+mostCurrent._starter._ps_sice_font+">";
_asb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_asb.Initialize();
_asb.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// "---" means no product of the base document has a positive KolVo in Akcii_N for this key; _good
// then selects the required-goods listing instead of the bonus table.
if ((_tovar_proverka_naliciya(__ba,_uid_doka,_uid_kontra).equals("---"))) { 
_asb.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<td>"+_t+"<b>").Append("В основании нет товара по данной акции").Append("</b></font></td>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("</tr>");
_good = anywheresoftware.b4a.keywords.Common.True;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("422872106","AKCII_PODBOR_TOVARA - 3",0);
if ((_good==anywheresoftware.b4a.keywords.Common.True)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("422872108","AKCII_PODBOR_TOVARA - 4",0);
_s = "SELECT Uid_Tovar FROM Akcii_N WHERE Uid_Kontra = ?";
_asb.Append("</table>");
_asb.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>"+"Товар Для Акции"+"</th>");
_asb.Append("</tr>");
// On a failed query the page is closed and returned with only the notice and the header row.
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_kontra}));
 } 
       catch (Exception e39) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e39);
anywheresoftware.b4a.keywords.Common.LogImpl("422872123",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
_asb.Append("</table></body></html>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
return _asb.ToString();
 };
while ((_rs.NextRow())) {
_s = _rs.GetString("Uid_Tovar");
_found = _tovar_poisk(__ba,_s);
// _dd counts every row before the parity test, found or not, so the stripe follows the row's
// position in the query; the first row has _dd 1 and gets the odd class.
_dd = _dd+1;
if ((_found.equals("---") == false)) { 
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_found);
_name = _ss[0];
if ((_dd % 2==0)) { 
_asb.Append("<tr>");
 }else {
_asb.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_asb.Append("<td>");
_asb.Append("").Append(_t);
_asb.Append(_name).Append("</font></a>");
_asb.Append("</td>");
_asb.Append("</tr>");
};
 }
;
_rs.Close();
_asb.Append("</table></body></html>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
return _asb.ToString();
 }else {
// With several Akcii_D rows for the key the loop keeps the last one; with no row both values stay
// "0".
_s = "SELECT Bonus_Tip, Bonus_Kol FROM Akcii_D WHERE Uid_Kontra = ?";
_bonus_tip = "0";
_bonus_kol = "0";
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_kontra}));
 } 
       catch (Exception e68) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e68);
anywheresoftware.b4a.keywords.Common.LogImpl("422872170",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
while ((_rs.NextRow())) {
_bonus_tip = _rs.GetString("Bonus_Tip");
_bonus_kol = _rs.GetString("Bonus_Kol");
 }
;
_rs.Close();
// A bonus quantity of "0", including the case of no Akcii_D row, ends the page with just the
// notice. The test compares text, so "0.0" counts as nonzero.
if (((_bonus_kol).equals("0"))) { 
_asb.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<td>"+_t+"<b>").Append("Тип акции не распознан").Append("</b></font></td>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("</tr>");
_good = anywheresoftware.b4a.keywords.Common.True;
 };
if ((_good==anywheresoftware.b4a.keywords.Common.True)) { 
_asb.Append("</table></body></html>");
return _asb.ToString();
 }else {
// Bonus_Tip text "0".."3" maps to cases 0..3; any other value, e.g. "4", falls to the default
// caption.
switch (BA.switchObjectToInt(_bonus_tip,"0","1","2","3")) {
case 0: {
_caption = "Акция: Бонус состоит из всего списка";
 break; }
case 1: {
_caption = "Акция: Бонусом является любой из перечисленных";
 break; }
case 2: {
_caption = "Акция: Номенклатура подарка = номенклатуре продажи";
 break; }
case 3: {
_caption = "Акция: Любой из списка: Номенклатура подарка = номенклатуре продажи";
 break; }
default: {
_caption = "Тип акции не распознан";
 break; }
}
;
_asb.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<td>"+_t+"<b>").Append(_caption).Append("</b></font></td>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("</tr>");
_asb.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<br>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>"+"Номенклатура"+"</th>");
_asb.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>"+"Бонус"+"</th>");
_asb.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>"+"Остаток"+"</th>");
_asb.Append("</tr>");
_s = "SELECT Uid_Tovar FROM Akcii_B WHERE Uid_Kontra = ?";
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_kontra}));
 } 
       catch (Exception e102) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e102);
// On failure the error text is appended after the header row and the page is closed.
anywheresoftware.b4a.keywords.Common.LogImpl("422872235",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
_asb.Append("Ошибка чтения базы.").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_asb.Append("</table></body></html>");
return _asb.ToString();
 };
while ((_rs.NextRow())) {
_s = _rs.GetString("Uid_Tovar");
_found = _tovar_poisk(__ba,_s);
if ((_found.equals("---") == false)) { 
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_found);
_name = _ss[0];
_cena = _ss[1];
_ostatok = _ss[2];
_kol_bon = Double.parseDouble(_bonus_kol)*Double.parseDouble(_cena);
// In this branch _dd starts at 0 and grows only for found products, so the first shown row is
// plain and the stripes alternate strictly.
if ((_dd % 2==0)) { 
_asb.Append("<tr>");
 }else {
_asb.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
// dots separate the parts of the link, so numbers carry "_" instead
_cena = _cena.replace(".","_");
// Example: uid abc, bonus "1.5" and price "12.30" give the dot-separated parts abc, 1_5 and 12_30
// after the leading 0. The Bonus column shows this underscored quantity, the same in every row.
_kbon = _bonus_kol.replace(".","_");
_href = "<a href='http://0."+_s+"."+_kbon+"."+_cena+".stup'>";
// All three cells carry the same link, built once per product.
_asb.Append("<td>");
_asb.Append(_href).Append(_t);
_asb.Append(_name).Append("</font></a>");
_asb.Append("</td>");
_asb.Append("<td>");
_asb.Append(_href).Append(_t);
_asb.Append(_kbon).Append("</font></a>");
_asb.Append("</td>");
_asb.Append("<td>");
_asb.Append(_href).Append(_t);
_asb.Append(_ostatok).Append("</font></a>");
_asb.Append("</td>");
_dd = _dd+1;
};
 }
;
_rs.Close();
_asb.Append("</table></body></html>");
return _asb.ToString();
 }
 }
}
/**
 * Applies the promotion to an order unless starter._pd_set_akcii is "1". With a nonzero Akcii_D
 * bonus for the key, it clears the order's lines and zeroes Summa, then sets Zakaz.Komment to the
 * notice or the type caption. When the goods are present it adds one ZakazT line per found Akcii_B
 * product.
 */
public static String  _akcii_podstava(anywheresoftware.b4a.BA __ba,String _uid_doka,String _uid_kontra) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.List _args = null;
String _s = "";
String _bonus_tip = "";
String _bonus_kol = "";
String _t = "";
String _ss[] = null;
String _name = "";
String _cena = "";
String _uid = "";
double _kol_bon = 0;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
if ((mostCurrent._starter._pd_set_akcii.equals("1") == false)) { 
_s = "SELECT Bonus_Tip, Bonus_Kol FROM Akcii_D WHERE Uid_Kontra = ?";
_bonus_tip = "0";
_bonus_kol = "0";
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_kontra}));
 } 
       catch (Exception e22) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e22);
anywheresoftware.b4a.keywords.Common.LogImpl("422609950",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
while ((_rs.NextRow())) {
_bonus_tip = _rs.GetString("Bonus_Tip");
_bonus_kol = _rs.GetString("Bonus_Kol");
 }
;
_rs.Close();
// As in the page builder, a missing Akcii_D row leaves "0" and the order is not touched.
if (((_bonus_kol).equals("0") == false)) { 
// The lines are deleted and the sum zeroed before the goods check, so when the base document lacks
// the required goods the order is left empty with only the notice.
_s = "DELETE FROM ZakazT WHERE Uid_Doka = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka}));
 } 
       catch (Exception e35) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e35);
anywheresoftware.b4a.keywords.Common.LogImpl("422609974",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
_s = "UPDATE Zakaz Set Summa ="+"0";
_s = _s+" WHERE Uid = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka}));
 } 
       catch (Exception e44) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e44);
anywheresoftware.b4a.keywords.Common.LogImpl("422609985",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
if ((_tovar_proverka_naliciya(__ba,_uid_doka,_uid_kontra).equals("---"))) { 
_s = "UPDATE Zakaz SET Komment = 'В основании нет товара по данной акции' WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka}));
 }else {
// There is no default branch: an unknown Bonus_Tip leaves _t empty and Komment is set to an empty
// string.
switch (BA.switchObjectToInt(_bonus_tip,"0","1","2","3")) {
case 0: {
_t = "Акция: Бонус состоит из всего списка";
 break; }
case 1: {
_t = "Акция: Бонусом является любой из перечисленных";
 break; }
case 2: {
_t = "Акция: Номенклатура подарка = номенклатуре продажи";
 break; }
case 3: {
_t = "Акция: Любой из списка: Номенклатура подарка = номенклатуре продажи";
 break; }
}
;
_s = "UPDATE Zakaz SET Komment = '"+_t+"' WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka}));
_s = "SELECT Uid_Tovar FROM Akcii_B WHERE Uid_Kontra = ?";
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_kontra}));
 } 
       catch (Exception e70) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e70);
anywheresoftware.b4a.keywords.Common.LogImpl("422610023",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return "";
 };
while ((_rs.NextRow())) {
_uid = _rs.GetString("Uid_Tovar");
_t = _tovar_poisk(__ba,_uid);
if ((_t.equals("---") == false)) { 
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_t);
_name = _ss[0];
_cena = _ss[1];
_kol_bon = Double.parseDouble(_bonus_kol)*Double.parseDouble(_cena);
// Bound values are the order uid, product name and product uid; quantity and line sum follow as
// literal numbers in the SQL text.
_args = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_uid_doka,_name,_uid});
_s = "INSERT INTO ZakazT VALUES  (?,";
_s = _s+"?,";
_s = _s+"?,";
// bonus quantity was parsed as a number above
_s = _s+_bonus_kol+",";
// Line sum is price times bonus quantity rounded to two places, e.g. price 12.5 and bonus 2 give
// 25.
_s = _s+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(Double.parseDouble(_cena)*Double.parseDouble(_bonus_kol),2));
_s = _s+")";
// A failed INSERT is logged and the loop goes on with the next bonus product.
try {
mostCurrent._starter._sql1.ExecNonQuery2(_s,_args);
 } 
       catch (Exception e126) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e126);
anywheresoftware.b4a.keywords.Common.LogImpl("422610062",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
};
 }
;
_rs.Close();
 };
};
};
return "";
}
/**
 * Fills _htmlcss; until it runs every page carries an empty style element.
 */
public static String  _process_globals() throws Exception{
_htmlcss = "table {width: 100%;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\tte"+
"xt-align: center } th.t_0 { background-color: #acf;\tborder-bottom: 1px solid #cef"+
"; } th.t_1 { background-color: #ff9;\tborder-bottom: 1px solid #ffc; } th.t_2 { b"+
"ackground-color: #9c9;\tborder-bottom: 1px solid #ccc; }td,th_0,th_1,th_2 {\tpa"+
"dding: 4px 5px; }.odd_0 {background-color: #def; } .odd_0 td {border-bottom: 1p"+
"x solid #cef; }.odd_1 {background-color: #ffc; } .odd_1 td {border-bottom: 1px "+
"solid #ffc; }.odd_2 {background-color: #ccc; } .odd_2 td {border-bottom: 1px sol"+
"id #ccc; }a { text-decoration:none; color: #000;}";
return "";
}
// returns "name|price|stock" of the product, or "---" when it is not found
public static String  _tovar_poisk(anywheresoftware.b4a.BA __ba,String _uid_tovar) throws Exception{
// Reads _sql1's Tovar table by Uid; if several rows match, the last one wins, and a failed query
// also yields "---".
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
boolean _good = false;
String _s = "";
String _name = "";
String _cena = "";
double _ostatok = 0;
String _t = "";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_s = "SELECT Tovar.Name,Tovar.Artikul,Tovar.Ostatok, Tovar.Pod_D, Tovar.Pod_P,Tovar.Cena,Tovar.EtoTovar, Tovar.Uid,TolUpa,KolUpa FROM Tovar WHERE Uid = ?";
try {
_rs.setObject(mostCurrent._starter._sql1.ExecQuery2(_s,new String[]{_uid_tovar}));
 } 
       catch (Exception e23) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e23);
anywheresoftware.b4a.keywords.Common.LogImpl("422675480",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return "---";
 };
while ((_rs.NextRow())) {
_good = anywheresoftware.b4a.keywords.Common.True;
_name = _rs.GetString("Name");
_cena = _rs.GetString("Cena");
// parseDouble throws on a non-numeric stock value; the number is formatted again with
// BA.NumberToString for the result.
_ostatok = Double.parseDouble(_rs.GetString("Ostatok"));
 }
;
_rs.Close();
if ((_good==anywheresoftware.b4a.keywords.Common.False)) { 
_t = "---";
 }else {
_t = _name+"|"+_cena+"|"+BA.NumberToString(_ostatok);
 };
return _t;
}
/**
 * Returns the KolVo text of the Akcii_N rule for this product and key, the last one if several
 * match, or "---" when there is none or the query fails.
 */
public static String  _tovar_poisk_nabor(anywheresoftware.b4a.BA __ba,String _uid_tovar,String _uid_kontra) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _s = "";
String _kolvo = "";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_s = "SELECT KolVo FROM Akcii_N WHERE Uid_Tovar = ? AND Uid_Kontra = ?";
_kolvo = "---";
try {
_rs.setObject(mostCurrent._starter._sqla.ExecQuery2(_s,new String[]{_uid_tovar,_uid_kontra}));
 } 
       catch (Exception e12) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("422806545",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return "---";
 };
while ((_rs.NextRow())) {
_kolvo = _rs.GetString("KolVo");
 }
;
_rs.Close();
return _kolvo;
}
/**
 * Returns the KolVo of the last line in the base document, found through the order's Uid_ODoka,
 * whose product has a positive rule for this key, or "---". Example: base lines A with KolVo "2"
 * and B with no rule give "2". No Zakaz row or an empty Uid_ODoka gives "---".
 */
public static String  _tovar_proverka_naliciya(anywheresoftware.b4a.BA __ba,String _uid_zakaz,String _uid_kontra) throws Exception{
String _t = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _s = "";
String _uid_odoka = "";
String _n = "";
_t = "---";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("422741002","Tovar_Proverka_Naliciya-1",0);
_s = "SELECT NameKontra1, NameKontra2, Data, Summa,Uid_ODoka FROM Zakaz WHERE Uid = ?";
try {
_rs.setObject(mostCurrent._starter._sql1.ExecQuery2(_s,new String[]{_uid_zakaz}));
 } 
       catch (Exception e16) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e16);
anywheresoftware.b4a.keywords.Common.LogImpl("422741011",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return _t;
 };
while ((_rs.NextRow())) {
_uid_odoka = _rs.GetString("Uid_ODoka");
 }
;
_rs.Close();
// the base document's goods are checked against the promotion set
if ((_uid_odoka.length()!=0)) { 
_s = "SELECT Uid_Tovar FROM ZakazT WHERE Uid_Doka = ?";
try {
_rs.setObject(mostCurrent._starter._sql1.ExecQuery2(_s,new String[]{_uid_odoka}));
 } 
       catch (Exception e29) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e29);
anywheresoftware.b4a.keywords.Common.LogImpl("422741034",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return _t;
 };
while ((_rs.NextRow())) {
_n = _rs.GetString("Uid_Tovar");
_n = _tovar_poisk_nabor(__ba,_n,_uid_kontra);
// A KolVo of 0 or less counts as absent; a non-numeric KolVo makes parseDouble throw.
if (((_n.equals("---") == false) && Double.parseDouble(_n)>0.0)) { 
_t = _n;
 };
 }
;
_rs.Close();
 };
return _t;
}
}
