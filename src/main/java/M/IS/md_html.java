package M.IS;

import anywheresoftware.b4a.BA;

public class md_html {
/**
 * Single static instance whose _starter field every method dereferences. The module fields below
 * start as null, so _starter must be non-null before any method runs, or a NullPointerException
 * follows.
 */
private static md_html mostCurrent = new md_html();
/**
 * Always throws, so the class is used only through its static methods.
 */
public static Object getObject() {
	throw new RuntimeException("Code module does not support this method.");
}
 /**
  * Shared stylesheet appended inside every page's style tag; it stays empty until _process_globals
  * fills it. It defines only th.t_0 to t_2 and .odd_0 to .odd_2, so a _pg_cvettablic value outside
  * 0 to 2 leaves headers and stripes unstyled.
  */
 public static String _htmlcss = "";
/**
 * Button rule with a large font. Only _executehtml appends it; the other pages that show buttons
 * inline a shorter knopka rule without a font setting.
 */
public static String _htmlcssknopka = "";
public anywheresoftware.b4a.keywords.Common __c = null;
public M.IS.main _main = null;
public M.IS.starter _starter = null;
public M.IS.md_obmen _md_obmen = null;
public M.IS.md_obmen_2 _md_obmen_2 = null;
public M.IS.mb_load_basa _mb_load_basa = null;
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
 * Expects _dates as an 8-character yyyyMMdd string that matches Prod.Dates. Returns a single <tr>
 * fragment, not a page, which _executehtml_zakaz and _executehtml_prod_zakaz insert into their
 * table before a day's orders. The three queries on _sqlp share one WHERE clause, so a day with no
 * Prod rows yields zeros and a sum of 0.
 */
public static String  _akb_sku(anywheresoftware.b4a.BA _ba,String _dates) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
String _datas = "";
String _sql = "";
String _row = "";
int _akb = 0;
int _sku = 0;
double _sum = 0;
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Reorders yyyyMMdd into dd.MM.yyyy by fixed positions; a string shorter than 8 characters makes
// substring throw.
_datas = _dates.substring(6,8)+"."+_dates.substring(4,6)+"."+_dates.substring(0,4);
_sql = "SELECT Kontra_UID, Tovar_UID, Summa FROM Prod WHERE Dates = ? ";
// number of distinct clients for the day
_res.setObject(mostCurrent._starter._sqlp.ExecQuery2(_sql+"GROUP BY Kontra_UID",new String[]{_dates}));
while (_res.NextRow()) {
// Each grouped row stands for one distinct Kontra_UID, so counting rows counts distinct values.
// For example, five Prod rows that share two Kontra_UID values give _akb = 2.
_akb = _akb+1;
 }
;
_res.Close();
// number of distinct goods for the day
_res.setObject(mostCurrent._starter._sqlp.ExecQuery2(_sql+"GROUP BY Tovar_UID",new String[]{_dates}));
while (_res.NextRow()) {
_sku = _sku+1;
 }
;
_res.Close();
// The third pass has no GROUP BY, so Summa is added over every row of the day.
_res.setObject(mostCurrent._starter._sqlp.ExecQuery2(_sql,new String[]{_dates}));
while (_res.NextRow()) {
_sum = _sum+_res.GetDouble("Summa");
 }
;
_res.Close();
// Rounds to two decimals before formatting, so the cell shows at most two fractional digits.
_sum = anywheresoftware.b4a.keywords.Common.Round2(_sum,2);
// Three th cells styled with t_<_pg_cvettablic>; the last is empty so the row spans the list's
// Date, Kontra and Summa columns.
_row = "<tr><th class='t_"+mostCurrent._starter._pg_cvettablic+"'>"+_datas+"</th>";
_row = _row+"<th class='t_"+mostCurrent._starter._pg_cvettablic+"'> АКБ="+BA.NumberToString(_akb)+" СКЮ="+BA.NumberToString(_sku)+" Сумма="+BA.NumberToString(_sum)+"</th>";
_row = _row+"<th class='t_"+mostCurrent._starter._pg_cvettablic+"'></th>";
return _row+"</tr>";
}
/**
 * Resets every Tovar row whose Cena is above 0.01 and sets both Pod columns to 0. Rows with
 * EtoTovar 0 also get Cena, Ostatok and the three Cena_* columns zeroed; the other rows get Cena
 * copied from a basis column. Finally it clears the stored client-price name, which hides the
 * clear-prices button in _executehtml.
 */
public static String  _ceni_start_rab(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
int _etovar = 0;
String _suid = "";
double _bazis = 0;
String _sql = "";
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Position 5 of SetupTP picks the basis. "0" selects Cena_ROS; any other character selects
// Cena_OPT. _read_setup also returns "0" when the setting is missing or too short, so Cena_ROS is
// the fallback.
String _bt = _read_setup(_ba,5);
// Rows with Cena at or below 0.01 are not selected, so they keep their current values and Pod
// counts.
_res.setObject(mostCurrent._starter._sql1.ExecQuery("SELECT Uid,EtoTovar,Cena_OPT,Cena_ROS FROM Tovar  WHERE Cena > 0.01"));
while (_res.NextRow()) {
_suid = _res.GetString("Uid");
_etovar = _res.GetInt("EtoTovar");
if ((_bt).equals("0")) { 
_bazis = _res.GetDouble("Cena_ROS");};
if (!(_bt).equals("0")) { 
_bazis = _res.GetDouble("Cena_OPT");};
// EtoTovar 0 marks rows that the goods grids render as groups; their numeric columns are all
// forced to zero.
if (_etovar==0) { 
_sql = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0, "+"Cena=0,"+"Ostatok = 0, "+"Cena_OPT=0, "+"Cena_ZAK=0, "+"Cena_ROS=0 WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_suid}));
 }else {
// Cena comes from the _bazis read for this row; only the Uid is passed as a bound parameter.
_sql = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0, "+"Cena="+BA.NumberToString(_bazis);
_sql = _sql+" WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_suid}));
 };
 }
;
_res.Close();
// "---" is the sentinel that _executehtml compares against to hide the clear-prices button. Both
// the field and the Setup row NamSkiKli are set, so the stored value matches the field.
mostCurrent._starter._gp_skidki_klientov_name = "---";
_sql = "UPDATE Setup SET Value = '"+mostCurrent._starter._gp_skidki_klientov_name+"'";
_sql = _sql+" WHERE Name = 'NamSkiKli'";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
return "";
}
/**
 * Zeroes the selection column of every EtoTovar = 1 row with a positive count. The column is Pod_P
 * when _tips_podbora is "podbor", otherwise Pod_D.
 */
public static String  _clear_tovar(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
String _sql2 = "";
String _poc = "";
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
if ((mostCurrent._starter._tips_podbora).equals("podbor")) { 
_poc = "Pod_P";}
else {
_poc = "Pod_D";};
_sql2 = "SELECT Tovar."+_poc+", Tovar.Uid";
_sql2 = _sql2+" FROM Tovar";
_sql2 = _sql2+" WHERE "+_poc+"> 0 And EtoTovar = 1";
_res.setObject(mostCurrent._starter._sql1.ExecQuery(_sql2));
while (_res.NextRow()) {
// Updates one row at a time by Uid while the SELECT cursor stays open on the same _sql1
// connection; the cursor is closed only after the loop.
_sql2 = "UPDATE Tovar SET "+_poc+"=0";
_sql2 = _sql2+" WHERE Tovar.Uid = ?";
// A failing update is stored as the last exception and logged, and the loop moves to the next row,
// so one bad row does not stop the others.
try {
mostCurrent._starter._sql1.ExecNonQuery2(_sql2,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_res.GetString("Uid")}));
 } 
       catch (Exception e13) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e13);
anywheresoftware.b4a.keywords.Common.LogImpl("46619163","1",0);
 };
 }
;
_res.Close();
return "";
}
/**
 * Renders a query as two tables: groups (EtoTovar 0) as single link cells, then items with a
 * header built from the column names. The query must return EtoTovar. Uid and Name are read for
 * groups only when _plink is true, and Ostatok only when _pg_ost_001 is "1". A null _arguments
 * runs the query without parameters, and _ptoto is not read.
 */
public static String  _executehtml(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sqly,String _strquery,String[] _arguments,int _ptoto,boolean _plink) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
int _colcount = 0;
int _col = 0;
int _etocol = 0;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
boolean _vis = false;
boolean _showrow = false;
int _icol = 0;
String _colname = "";
String _fs = "";
int _irow = 0;
int _irow2 = 0;
boolean _isp = false;
boolean _isp2 = false;
String _tip = "";
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// _tips_podbora is read once, so one mode applies to the whole page even if the starter field
// changes mid-build.
_tip = mostCurrent._starter._tips_podbora;
if (_arguments!= null) { 
_csr.setObject(_sqly.ExecQuery2(_strquery,_arguments));
 }else {
_csr.setObject(_sqly.ExecQuery(_strquery));
 };
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_comando.Initialize();
// Head of the page: the shared CSS, then the large-font button rule, inside one style element.
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append(_htmlcssknopka).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
anywheresoftware.b4a.keywords.Common.LogImpl("46422557",mostCurrent._starter._gp_skidki_klientov_name,0);
// The clear-prices button appears only while a client price name is set; _ceni_start_rab sets the
// name back to "---".
if ((mostCurrent._starter._gp_skidki_klientov_name).equals("---") == false) { 
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>");
_comando.Append("<a href='http://0.skiclear.stud'>");
_comando.Append("<font size="+mostCurrent._starter._ps_sice_font+">");
_comando.Append("<button class='knopka'>");
_comando.Append("Очистить цены для: "+mostCurrent._starter._gp_skidki_klientov_name.trim());
_comando.Append("</font>");
_comando.Append("</a></td>");
_comando.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
// groups first, goods are only noted here and listed below
while (_csr.NextRow()) {
// The first pass renders only group rows. _isp opens the groups table on the first one, so no
// empty table is written when there are none. _isp2 records that non-group rows exist, for the
// second table.
if (_csr.GetInt("EtoTovar")==0) { 
if (_isp==false) { 
_isp = true;
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr><th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Группы").Append("</th>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
// _irow counts only group rows, so stripes alternate from the first group: plain, then
// odd_<colour>, and so on.
if (_irow%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_comando.Append("<td>");
if (_plink) { 
_comando.Append("<a href='http://").Append("0").Append(".");
_comando.Append(_csr.GetString("Uid"));
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+"><b> >> ").Append(_csr.GetString("Name")).Append("</b></font></a>");
 }else {
_comando.Append(_csr.GetString2(0));
 };
_comando.Append("</td>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_irow = _irow+1;
 }else {
_isp2 = true;
 };
 }
;
if (_isp) { 
_comando.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<br>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
// The item table, with its header, is built only when the first pass saw at least one non-group
// row.
if (_isp2) { 
_comando.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The header loop also records positions: _col gets the index of the Uid column and _etocol the
// index of EtoTovar, and the row loop below relies on both. Uid, EtoTovar and one Pod column
// chosen by mode are never headed, and Artikul is hidden when _ps_vis_artikul is "0".
_colcount = _csr.getColumnCount()-1;
for (_icol = 0; _icol <= _colcount; _icol++) {
if ((_csr.GetColumnName(_icol)).equals("Uid")) { 
_vis = false;
_col = _icol;
 }else {
_vis = true;
 };
if ((_tip).equals("podbor")) { 
if ((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_vis = false;};
 }else {
if ((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_vis = false;};
 };
if ((_csr.GetColumnName(_icol)).equals("EtoTovar")) { 
_vis = false;
_etocol = _icol;
 };
if ((_csr.GetColumnName(_icol)).equals("Artikul")) { 
if ((mostCurrent._starter._ps_vis_artikul).equals("0")) { 
_vis = false;};
 };
if (_vis) { 
_colname = _csr.GetColumnName(_icol);
// Known column names get fixed display labels, with Pod_D and Pod_P sharing one label. Any other
// visible column is headed by its own name.
switch (BA.switchObjectToInt(_colname,"Name","Artikul","Pod_D","Pod_P","Ostatok","Cena")) {
case 0:
_colname = "Название";
 break;
case 1:
_colname = "Артикул";
 break;
case 2:
_colname = "Подбор";
 break;
case 3:
_colname = "Подбор";
 break;
case 4:
_colname = "Остаток";
 break;
case 5:
_colname = "Цена";
 break;
default:
 break;
}
;
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append(_colname).Append("</th>");
 };
 }
;
// setPosition(-1) puts the cursor before the first row so NextRow starts again at row 0. Without
// it the second loop would read nothing, because the first loop has run the cursor to its end.
_csr.setPosition(-1);
while (_csr.NextRow()) {
_showrow = true;
// When _pg_ost_001 is "1", rows whose Ostatok is exactly 0.01 are skipped. The test is exact
// double equality, so for example 0.02 is still shown.
if ((mostCurrent._starter._pg_ost_001).equals("1") && _csr.GetDouble("Ostatok").doubleValue()==0.01) { 
_showrow = false;};
// Only rows whose EtoTovar column reads as the string "1" get an item row.
if (_showrow && (_csr.GetString2(_etocol)).equals("1")) { 
// _irow2 counts only printed rows, so skipped rows do not break the alternation.
if (_irow2%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_colcount = _csr.getColumnCount()-1;
// For each cell, Uid, EtoTovar, one Pod column chosen by mode, and Artikul (when _ps_vis_artikul
// is "0") are left out.
for (_icol = 0; _icol <= _colcount; _icol++) {
_vis = true;
if ((_tip).equals("podbor")) { 
if ((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_vis = false;};
 }else {
if ((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_vis = false;};
 };
if ((_csr.GetColumnName(_icol)).equals("EtoTovar")) { 
_vis = false;};
if ((_csr.GetColumnName(_icol)).equals("Uid")) { 
_vis = false;};
if ((_csr.GetColumnName(_icol)).equals("Artikul")) { 
if ((mostCurrent._starter._ps_vis_artikul).equals("0")) { 
_vis = false;};
 };
if (_vis) { 
_fs = "<td>";
// Ostatok and Cena are right-aligned and the Pod columns centred; other columns keep the default
// left alignment.
if ((_csr.GetColumnName(_icol)).equals("Ostatok")) { 
_fs = "<td align='right'>";
 }else if((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_fs = "<td align='center'>";
 }else if((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_fs = "<td align='center'>";
 }else if((_csr.GetColumnName(_icol)).equals("Cena")) { 
_fs = "<td align='right'>";
 };
_comando.Append(_fs);
if (_plink) { 
// link carries the column index and the row Uid
_comando.Append("<a href='http://").Append(BA.NumberToString(_icol)).Append(".");
_comando.Append(_csr.GetString2(_col));
// The row whose Uid equals _pt_tovaredituid is drawn bold in darkolivegreen in every visible cell,
// marking it in the list.
if ((mostCurrent._starter._pt_tovaredituid).equals(_csr.GetString2(_col))) { 
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+" color = 'darkolivegreen'><b>").Append(_csr.GetString2(_icol)).Append("</b></font></a>");
 }else {
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+">").Append(_csr.GetString2(_icol)).Append("</font></a>");
 };
 }else {
_comando.Append(_csr.GetString2(_icol));
 };
_comando.Append("</td>");
 };
 }
;
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_irow2 = _irow2+1;
 };
 }
;
_comando.Append("</table>");
 };
_csr.Close();
_comando.Append("</body></html>");
return _comando.ToString();
}
/**
 * Order page for the Zakaz row _duid. It shows a header table (date, Kontra1, optional Kontra2 and
 * Skidka rows, sum, parent note), a Bort toggle image, the ZakazT lines and the line count. Side
 * effects on the starter: _pg_ak_uid_kn (empty unless _pg_vakcii is "1") and _pg_pvskidka.
 */
public static String  _executehtml_dokum(anywheresoftware.b4a.BA _ba,String _duid) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
int _qs = 0;
int _isp = 0;
String _ss = "";
String _se1 = "";
String _se2 = "";
String _bs = "";
String _bort = "";
String _img = "";
String _vk = "";
String _sp2 = "";
String _sp3 = "";
String _cs = "";
int _ipos = 0;
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// _ss opens a font tag at the configured size; every use is closed by </font>.
_ss = "<font size="+mostCurrent._starter._ps_sice_font+">";
_bs = mostCurrent._starter._pg_bort;
_se1 = "SELECT NameKontra1, NameKontra2, Data, Summa,Uid_ODoka,Uid_Kontra2,Skidka,Status,Bort FROM Zakaz WHERE Uid = ?";
_csr.setObject(mostCurrent._starter._sql1.ExecQuery2(_se1,new String[]{_duid}));
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss);
_comando.Append("button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247;}button.knopka:hover {background: #FF6347;}");
_comando.Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Cleared before reading, so a missing row or _pg_vakcii other than "1" leaves it empty, as the
// log call at the end shows.
mostCurrent._starter._pg_ak_uid_kn = "";
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
while (_csr.NextRow()) {
// Status below 2 renders the Kontra1, Kontra2 and Skidka rows as button links (0.kontra, 0.akci,
// 0.skidka). Status 2 or higher shows plain labels that can't be clicked, except the Kontra1 name
// link, which is always written.
_qs = _csr.GetInt("Status");
_bort = _csr.GetString("Bort");
_comando.Append("<tr>");
_comando.Append("<td>").Append("Заказ от:").Append("</td>");
_comando.Append("<td>").Append(_csr.GetString("Data")).Append("</td>");
_comando.Append("</tr>");
// _isp counts header rows for striping. The date row is plain and the Kontra1 row always
// odd-styled; later rows alternate by _isp. With both optional rows on: Kontra2 at _isp 2 is
// plain, Skidka at 3 odd, sum at 4 plain, parent at 5 odd.
_isp = _isp+1;
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
if (_qs<2) { 
_comando.Append("<td>");
_comando.Append("<a href='http://0.kontra.stud'>"+_ss);
_comando.Append("<button class='knopka'>Выбор Клиента:");
_comando.Append("</font></a></td>");
 }else {
_comando.Append("<td>"+_ss+"Клиент:</font></td>");
 };
_comando.Append("<td>").Append("<a href='http://0.kontra.stud'>").Append(_csr.GetString("NameKontra1")).Append("</a></td>");
_comando.Append("</tr>");
_isp = _isp+1;
if ((mostCurrent._starter._pg_vakcii).equals("1")) { 
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
if (_qs<2) { 
_comando.Append("<td>").Append("<a href='http://0.akci.stud'>"+_ss).Append("<button class='knopka'>Выбор Акции:").Append("</font></a></td>");
_comando.Append("<td>").Append("<a href='http://0.akci.stud'>").Append(_csr.GetString("NameKontra2")).Append("</a></td>");
 }else {
_comando.Append("<td>"+_ss+"Акция:</font></td>");
_comando.Append("<td>"+_ss+_csr.GetString("NameKontra2")+"</font></td>");
 };
_comando.Append("</tr>");
_isp = _isp+1;
mostCurrent._starter._pg_ak_uid_kn = _csr.GetString("Uid_Kontra2");
 };
if ((mostCurrent._starter._pg_vskidka).equals("1")) { 
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
// A NULL Skidka is both stored in _pg_pvskidka and shown as "0".
mostCurrent._starter._pg_pvskidka = _csr.GetString("Skidka");
if (mostCurrent._starter._pg_pvskidka== null) { 
mostCurrent._starter._pg_pvskidka = "0";};
if (_qs<2) { 
_comando.Append("<td>").Append("<a href='http://0.skidka.stud'>"+_ss).Append("<button class='knopka'>Уст. Скидки:").Append("</font></a></td>");
_comando.Append("<td>").Append("<a href='http://0.skidka.stud'>").Append(mostCurrent._starter._pg_pvskidka).Append("</a></td>");
 }else {
_comando.Append("<td>"+_ss+"Скидка:</font></td>");
_comando.Append("<td>"+_ss+mostCurrent._starter._pg_pvskidka+"</font></td>");
 };
_comando.Append("</tr>");
_isp = _isp+1;
 };
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_comando.Append("<td>").Append("Сумма:").Append("</td>");
_comando.Append("<td>").Append(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(_csr.GetDouble("Summa").doubleValue(),2))).Append("</td>");
_comando.Append("</tr>");
_isp = _isp+1;
// The parent row appears only when Uid_ODoka is non-empty; a NULL value would make length() throw.
if (_csr.GetString("Uid_ODoka").length()>0) { 
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_comando.Append("<td>").Append("Родитель:").Append("</td>");
_comando.Append("<td>").Append("Документ привязан").Append("</td>");
_comando.Append("</tr>");
_isp = _isp+1;
 };
 }
;
_comando.Append("</table>");
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>");
// With _pg_bort "1" the image follows Bort: "1" shows bort_on and links 0.bort_on, and anything
// else, NULL included, shows bort_off. "1".equals(_bort) accepts a null _bort without a check.
if ((_bs).equals("1")) { 
if ("1".equals(_bort)) { 
_img = "bort_on.png";
_vk = "bort_on";
 }else {
_img = "bort_off.png";
_vk = "bort_off";
 };
_comando.Append("<td align='center'>");
_comando.Append("<a href='http://0."+_vk+".stud'>");
// The image URL comes from _webviewassetfile_dvh, which resolves both packed and unpacked assets.
// SmartStringFormatter with an empty format only turns the value into text.
_comando.Append("<img src=\""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_webviewassetfile_dvh(_ba,_img))+"\"/>");
_comando.Append("</a>");
_comando.Append("</td>");
 }else {
_comando.Append("<td>").Append("</td>");
 };
_comando.Append("</tr>");
_comando.Append("</table>");
_csr.Close();
_comando.Append("<br>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_se2 = "SELECT NameTovar, Kolichestvo, Cena,Uid_Tovar FROM ZakazT WHERE Uid_Doka = ?";
_csr.setObject(mostCurrent._starter._sql1.ExecQuery2(_se2,new String[]{_duid}));
_comando.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Наименование").Append("</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("КолВо").Append("</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Сумма").Append("</th>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// _isp is reset so it now counts ZakazT lines, both for striping and for the count printed after
// the table.
_isp = 0;
while (_csr.NextRow()) {
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
// quantity with three decimals
_sp2 = BA.NumberToString(_csr.GetDouble("Kolichestvo"));
// Pads to three decimals: "2" gives "2.000", "2.5" (dot at length-2) gives "2.500", "2.25" (dot at
// length-3) gives "2.250". Values that already have three or more decimals stay as they are.
_ipos = _instr(_ba,_sp2,".",0);
if (_ipos<0) { 
_sp2 = _sp2+".000";}
else if (_sp2.length()-3==_ipos) { 
_sp2 = _sp2+"0";}
else if (_sp2.length()-2==_ipos) { 
_sp2 = _sp2+"00";};
// price with two decimals
_sp3 = BA.NumberToString(_csr.GetDouble("Cena"));
// Pads to two decimals: "10" gives "10.00" and "10.5" gives "10.50"; two or more decimals stay
// unchanged.
_ipos = _instr(_ba,_sp3,".",0);
if (_ipos<0) { 
_sp3 = _sp3+".00";}
else if (_sp3.length()-2==_ipos) { 
_sp3 = _sp3+"0";};
// All three cells of a line link to 0.tov.<Uid_Tovar>, so a tap anywhere on the line carries that
// Uid_Tovar.
_cs = "<a href='http://0.tov."+_csr.GetString("Uid_Tovar")+".stud'>";
_comando.Append("<td>"+_cs+_ss).Append(_csr.GetString("NameTovar")).Append("</font></a></td>");
_comando.Append("<td align='right'>"+_cs+_ss).Append(_sp2).Append("</font></a></td>");
_comando.Append("<td align='right'>"+_cs+_ss).Append(_sp3).Append("</font></a></td>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_isp = _isp+1;
 }
;
_comando.Append("</table>");
_csr.Close();
_comando.Append("<br>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>");
_comando.Append("<td>"+_ss).Append("Позиций : ").Append("</font></td>");
// The printed count includes every ZakazT line of the order, zero-quantity ones too, unlike
// _vsego_tovara, which counts only positive quantities.
_comando.Append("<td align='center'>"+_ss).Append(BA.NumberToString(_isp)).Append("</font></td>");
_comando.Append("</tr>");
anywheresoftware.b4a.keywords.Common.LogImpl("46750474","UID-> "+mostCurrent._starter._pg_ak_uid_kn,0);
_comando.Append("</table>");
_comando.Append("</body></html>");
return _comando.ToString();
}
/**
 * The _sql from the caller must return EtoGrupa, Uid, Name and Adres. Two passes list the EtoGrupa
 * 1 rows as bold ">> Name" links first, then the EtoGrupa 0 rows with name and address cells;
 * every link is 0.<Uid>.stud.
 */
public static String  _executehtml_kontragent(anywheresoftware.b4a.BA _ba,String _sql) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
String _dq1 = "";
String _dq2 = "";
String _dq3 = "";
String _cs = "";
String _ss = "";
int _isp = 0;
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_ss = "<font size="+mostCurrent._starter._ps_sice_font+">";
_csr.setObject(mostCurrent._starter._sql1.ExecQuery(_sql));
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Контрагент").Append("</th>");
_comando.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Адрес").Append("</th>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// groups first
while (_csr.NextRow()) {
// Here 1 marks the group rows, the reverse of the goods pages, where EtoTovar 0 is rendered as a
// group.
if (_csr.GetInt("EtoGrupa")==1) { 
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_dq1 = _csr.GetString("Uid");
_dq2 = _csr.GetString("Name");
_dq3 = _csr.GetString("Adres");
_cs = "<a href='http://0."+_dq1+".stud'>"+_ss;
_comando.Append("<td>"+_cs);
_comando.Append("<b>");
_comando.Append(">> "+_dq2);
_comando.Append("</b>");
_comando.Append("</font>");
_comando.Append("</a></td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// _isp is shared by both passes, so striping carries on from the last group row into the first
// ordinary row.
_isp = _isp+1;
 };
 }
;
// Rewinds to before the first row so the second pass reads the whole result again.
_csr.setPosition(-1);
while (_csr.NextRow()) {
if (_csr.GetInt("EtoGrupa")==0) { 
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_dq1 = _csr.GetString("Uid");
_dq2 = _csr.GetString("Name");
_dq3 = _csr.GetString("Adres");
// Both cells share one link, so tapping the name or the address opens the same Uid.
_cs = "<a href='http://0."+_dq1+".stud'>";
_comando.Append("<td>"+_cs+_ss);
_comando.Append(_dq2);
_comando.Append("</font>");
_comando.Append("</a></td>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>"+_cs+_ss);
_comando.Append(_dq3);
_comando.Append("</font>");
_comando.Append("</a></td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_isp = _isp+1;
 };
 }
;
_csr.Close();
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Order list from a caller-supplied _sql. It needs Uid, NameKontra1, Data, Summa and Status, plus
 * DataS when _itip is 2 and Komment when _ps_vis_komenta is "1". _itip 2 adds a calendar button
 * and per-day summary rows from _akb_sku; other values show only the list.
 */
public static String  _executehtml_prod_zakaz(anywheresoftware.b4a.BA _ba,String _sql,int _itip) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
int _isp = 0;
String _datas = "";
String _lastd = "";
String _fs = "";
int _qs = 0;
String _dq1 = "";
String _dq2 = "";
String _dq3 = "";
double _dq4 = 0;
String _cs = "";
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_csr.setObject(mostCurrent._starter._sql1.ExecQuery(_sql));
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss);
_comando.Append("button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247;}button.knopka:hover {background: #FF6347;}");
_comando.Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if (_itip==2) { 
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>"+"<a href='http://0.kall.stud'>"+"<button class='knopka'>Календарь</button></a><td>");
_comando.Append("</tr>");
 };
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Дата</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Контрагент</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Сумма</th>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Коммент</th>");};
_comando.Append("</tr>");
// "---" never equals a yyyyMMdd DataS, so the first row always produces a summary.
_lastd = "---";
while (_csr.NextRow()) {
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_dq1 = _csr.GetString("Uid");
_dq2 = _csr.GetString("NameKontra1");
_dq3 = _csr.GetString("Data");
_dq4 = anywheresoftware.b4a.keywords.Common.Round2(_csr.GetDouble("Summa"),2);
_qs = _csr.GetInt("Status");
if (_itip==2) { 
// day summary row whenever the date changes
_datas = _csr.GetString("DataS");
// A summary is emitted at every change of DataS, so _sql should be ordered by DataS to get one
// summary per day. In unordered input a day's summary repeats each time that day reappears.
if (_lastd.equals(_datas)==false) { 
_lastd = _datas;
// _akb_sku queries _sqlp, while the list itself comes from _sql1, so the summary reflects Prod
// rows and not the listed orders.
_comando.Append(_akb_sku(_ba,_lastd)).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
 };
_cs = "<a href='http://0."+_dq1+".stud'>";
// Status 0 is drawn red and every other value black.
switch (_qs) {
case 0: 
_fs = "<font color='red' size="+mostCurrent._starter._ps_sice_font+">";
 break;
default: 
_fs = "<font color='black' size="+mostCurrent._starter._ps_sice_font+">";
 break;
}
;
// The Data, Kontra and Summa cells, and Komment when shown, all share the link 0.<Uid>.stud.
_comando.Append("<td width='25%'>"+_cs+_fs);
_comando.Append(_dq3);
_comando.Append("</font>").Append("</a></td>");
_comando.Append("<td>"+_cs+_fs);
_comando.Append(_dq2);
_comando.Append("</font>").Append("</a></td>");
_comando.Append("<td width='10%' align='right'>"+_cs+_fs);
_comando.Append(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(_dq4,2)));
_comando.Append("</font>").Append("</a></td>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_comando.Append("<td>"+_cs+_fs);
_comando.Append(_csr.GetString("Komment"));
_comando.Append("</font>").Append("</a></td>");
 };
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_isp = _isp+1;
 }
;
_csr.Close();
_comando.Append("</table>");
_comando.Append("</body></html>");
return _comando.ToString();
}
/**
 * Like _executehtml, but as a single table: the header first, then group rows, then item rows. It
 * has no clear-prices button and no Ostatok filter. Groups and items are told apart by the
 * EtoTovar column read as the text "0" or "1". Without an EtoTovar column, _etocol stays 0 and
 * column 0 is tested instead.
 */
public static String  _executehtml_st1(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sqly,String _strquery,String[] _arguments,int _ptoto,boolean _plink) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
int _colcount = 0;
int _col = 0;
int _etocol = 0;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
boolean _vis = false;
int _icol = 0;
String _colname = "";
String _fs = "";
int _irow = 0;
int _irow2 = 0;
String _tip = "";
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_tip = mostCurrent._starter._tips_podbora;
if (_arguments!= null) { 
_csr.setObject(_sqly.ExecQuery2(_strquery,_arguments));
 }else {
_csr.setObject(_sqly.ExecQuery(_strquery));
 };
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_colcount = _csr.getColumnCount()-1;
for (_icol = 0; _icol <= _colcount; _icol++) {
if ((_csr.GetColumnName(_icol)).equals("Uid")) { 
_vis = false;
_col = _icol;
 }else {
_vis = true;
 };
if ((_tip).equals("podbor")) { 
if ((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_vis = false;};
 }else {
if ((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_vis = false;};
 };
if ((_csr.GetColumnName(_icol)).equals("EtoTovar")) { 
_vis = false;
_etocol = _icol;
 };
if ((_csr.GetColumnName(_icol)).equals("Artikul")) { 
if ((mostCurrent._starter._ps_vis_artikul).equals("0")) { 
_vis = false;};
 };
if (_vis) { 
_colname = _csr.GetColumnName(_icol);
switch (BA.switchObjectToInt(_colname,"Name","Artikul","Pod_D","Pod_P","Ostatok","Cena")) {
case 0:
_colname = "Название";
 break;
case 1:
_colname = "Артикул";
 break;
case 2:
_colname = "Подбор";
 break;
case 3:
_colname = "Подбор";
 break;
case 4:
_colname = "Остаток";
 break;
case 5:
_colname = "Цена";
 break;
default:
 break;
}
;
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append(_colname).Append("</th>");
 };
 }
;
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// groups first
while (_csr.NextRow()) {
if ((_csr.GetString2(_etocol)).equals("0")) { 
if (_irow%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_comando.Append("<td>");
if (_plink) { 
_comando.Append("<a href='http://").Append("0").Append(".");
_comando.Append(_csr.GetString2(_col));
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+"><b> >> ");
// The group cell shows column 0, so the query should put the name column first.
_comando.Append(_csr.GetString2(0));
_comando.Append("</b></font></a>");
 }else {
_comando.Append(_csr.GetString2(0));
 };
_comando.Append("</td>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_irow = _irow+1;
 };
 }
;
// Rewinds to before the first row so the item pass reads the whole result.
_csr.setPosition(-1);
while (_csr.NextRow()) {
if ((_csr.GetString2(_etocol)).equals("1")) { 
if (_irow2%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_colcount = _csr.getColumnCount()-1;
for (_icol = 0; _icol <= _colcount; _icol++) {
_vis = true;
if ((_tip).equals("podbor")) { 
if ((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_vis = false;};
 }else {
if ((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_vis = false;};
 };
if ((_csr.GetColumnName(_icol)).equals("EtoTovar")) { 
_vis = false;};
if ((_csr.GetColumnName(_icol)).equals("Uid")) { 
_vis = false;};
if ((_csr.GetColumnName(_icol)).equals("Artikul")) { 
if ((mostCurrent._starter._ps_vis_artikul).equals("0")) { 
_vis = false;};
 };
if (_vis) { 
_fs = "<td>";
if ((_csr.GetColumnName(_icol)).equals("Ostatok")) { 
_fs = "<td align='right'>";
 }else if((_csr.GetColumnName(_icol)).equals("Pod_D")) { 
_fs = "<td align='center'>";
 }else if((_csr.GetColumnName(_icol)).equals("Pod_P")) { 
_fs = "<td align='center'>";
 }else if((_csr.GetColumnName(_icol)).equals("Cena")) { 
_fs = "<td align='right'>";
 };
_comando.Append(_fs);
if (_plink) { 
_comando.Append("<a href='http://").Append(BA.NumberToString(_icol)).Append(".");
_comando.Append(_csr.GetString2(_col));
if ((mostCurrent._starter._pt_tovaredituid).equals(_csr.GetString2(_col))) { 
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+" color = 'darkolivegreen'><b>");
_comando.Append(_csr.GetString2(_icol));
_comando.Append("</b></font></a>");
 }else {
_comando.Append(".stup'><font size="+mostCurrent._starter._ps_sice_font+">");
_comando.Append(_csr.GetString2(_icol));
_comando.Append("</font></a>");
 };
 }else {
_comando.Append(_csr.GetString2(_icol));
 };
_comando.Append("</td>");
 };
 }
;
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_irow2 = _irow2+1;
 };
 }
;
_csr.Close();
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Builds a card from its arguments alone, with no query. _uid is printed as a bold heading, Cena
 * and upak form the left inner table, and Ostatok the right one. _cen and _kup are printed as
 * given; _ostatok goes through NumberToString.
 */
public static String  _executehtml_tovar(anywheresoftware.b4a.BA _ba,String _uid,String _cen,String _kup,int _tolkoupak,double _ostatok) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
String _fs = "";
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_fs = "<font size="+mostCurrent._starter._ps_sice_font+">";
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>"+_fs+"<b>");
_comando.Append(_uid);
_comando.Append("</b>").Append("</font>").Append("</td>").Append("</tr>");
_comando.Append("</table>");
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>");
_comando.Append("<td>").Append("<table>");
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>").Append("<td>"+_fs).Append("Цена = ").Append("</font></td><td>"+_fs).Append(_cen).Append("</font>").Append("</td></tr>");
_comando.Append("<tr>").Append("<td>"+_fs).Append("В упаковке = ").Append("</font></td><td>"+_fs).Append(_kup).Append("</font>").Append("</td></tr>");
_comando.Append("</table>").Append("</td>");
_comando.Append("<td>").Append("<table>");
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>").Append("<td>"+_fs).Append("Остаток = ").Append("</font></td><td>"+_fs).Append(BA.NumberToString(_ostatok)).Append("</font>").Append("</td></tr>");
// _tolkoupak 1 adds a red notice. Any other value adds a row of &nbsp cells, so the right inner
// table always has two rows like the left one.
if (_tolkoupak==1) { 
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>");
_comando.Append("<font color='red' size="+mostCurrent._starter._ps_sice_font+">");
_comando.Append("Продажа только упаковками");
_comando.Append("</font>");
_comando.Append("</td>");
_comando.Append("<td>");
_comando.Append("</td>");
_comando.Append("</tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>&nbsp</td>");
_comando.Append("<td>&nbsp</td>");
_comando.Append("</tr>");
 };
_comando.Append("</table>").Append("</td>");
_comando.Append("</tr></table>");
_comando.Append("</table>");
_comando.Append("</body></html>");
return _comando.ToString();
}
/**
 * Same list as _executehtml_prod_zakaz, with the same column needs and per-day summaries for _itip
 * 2. For any other _itip, a bar of three command buttons (0.zak_new, 0.zak_yes, 0.zak_no) comes
 * before the list instead of the calendar button.
 */
public static String  _executehtml_zakaz(anywheresoftware.b4a.BA _ba,String _sql,int _itip) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
int _isp = 0;
String _datas = "";
String _lastd = "";
String _fs = "";
int _qs = 0;
String _dq1 = "";
String _dq2 = "";
String _dq3 = "";
double _dq4 = 0;
String _cs = "";
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_csr.setObject(mostCurrent._starter._sql1.ExecQuery(_sql));
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss);
_comando.Append("button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247;}button.knopka:hover {background: #FF6347;}");
_comando.Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if (_itip==2) { 
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>"+"<a href='http://0.kall.stud'>"+"<button class='knopka'>Календарь</button></a><td>");
_comando.Append("</tr>");
 }else {
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td align='center'>"+"<a href='http://0.zak_new.stud'>"+"<button class='knopka'>Создать</button></a><td>");
_comando.Append("<td align='center'>"+"<a href='http://0.zak_yes.stud'>"+"<button class='knopka'>Все Готовы</button></a><td>");
_comando.Append("<td align='center'>"+"<a href='http://0.zak_no.stud'>"+"<button class='knopka'>Все Не Готовы</button></a><td>");
_comando.Append("</tr>");
 };
_comando.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Дата</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Контрагент</th>");
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Сумма</th>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_comando.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Коммент</th>");};
_comando.Append("</tr>");
_lastd = "---";
while (_csr.NextRow()) {
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_dq1 = _csr.GetString("Uid");
_dq2 = _csr.GetString("NameKontra1");
_dq3 = _csr.GetString("Data");
// Summa is rounded to two decimals once here and again when printed; the second rounding leaves
// the value unchanged.
_dq4 = anywheresoftware.b4a.keywords.Common.Round2(_csr.GetDouble("Summa"),2);
_qs = _csr.GetInt("Status");
if (_itip==2) { 
// day summary row whenever the date changes
_datas = _csr.GetString("DataS");
if (_lastd.equals(_datas)==false) { 
_lastd = _datas;
_comando.Append(_akb_sku(_ba,_lastd)).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
 };
_cs = "<a href='http://0."+_dq1+".stud'>";
switch (_qs) {
case 0: 
_fs = "<font color='red' size="+mostCurrent._starter._ps_sice_font+">";
 break;
default: 
_fs = "<font color='black' size="+mostCurrent._starter._ps_sice_font+">";
 break;
}
;
_comando.Append("<td width='25%'>"+_cs+_fs);
_comando.Append(_dq3);
_comando.Append("</font>").Append("</a></td>");
_comando.Append("<td>"+_cs+_fs);
_comando.Append(_dq2);
_comando.Append("</font>").Append("</a></td>");
_comando.Append("<td width='10%' align='right'>"+_cs+_fs);
_comando.Append(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(_dq4,2)));
_comando.Append("</font>").Append("</a></td>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_comando.Append("<td>"+_cs+_fs);
_comando.Append(_csr.GetString("Komment"));
_comando.Append("</font>").Append("</a></td>");
 };
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_isp = _isp+1;
 }
;
_csr.Close();
_comando.Append("</table>");
_comando.Append("</body></html>");
return _comando.ToString();
}
/**
 * Returns a 36-character lowercase string in 8-4-4-4-12 hex layout, following the template.
 * Rnd(0,16) yields 0 to 15, so every hex digit can appear; no fixed version or variant digits are
 * set.
 */
public static String  _guid(anywheresoftware.b4a.BA _ba) throws Exception{
int _i = 0;
String _rez = "";
String _place = "";
_place = "00000000-0000-0000-0000-000000000000";
// every '0' of the template becomes a random hex digit
for (_i = 0; _i <= _place.length()-1; _i++) {
// Any character that isn't '0' (only '-' in this template) is copied as a dash.
if (_place.charAt(_i)==BA.ObjectToChar("0")) { 
_rez = _rez+BA.ObjectToString("0123456789ABCDEF".charAt(anywheresoftware.b4a.keywords.Common.Rnd(0,16)));
 }else {
_rez = _rez+"-";
 };
 }
;
return _rez.toLowerCase();
}
/**
 * String.indexOf from _start, returning -1 when not found. The page methods use it to find the
 * decimal point when padding numbers.
 */
public static int  _instr(anywheresoftware.b4a.BA _ba,String _str1,String _str2,int _start) throws Exception{
return _str1.indexOf(_str2,_start);
}
/**
 * Lists the distinct Prod.Dates from _sqlp. yyyyMMdd text sorts in calendar order, so DESC puts
 * the newest day first. The first row links 0.dat_--- for the whole journal, and each day links
 * 0.dat_<yyyyMMdd> while showing dd.MM.yyyy.
 */
public static String  _kalendar_prodag(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _csr = null;
String _sql = "";
String _fs = "";
int _isp = 0;
String _dq1 = "";
String _dq2 = "";
String _cs = "";
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_csr = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_sql = "SELECT Dates";
_sql = _sql+" FROM Prod ";
_sql = _sql+"GROUP BY Dates ORDER BY Dates DESC";
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Only the query is guarded: a failure is logged and page building continues.
try {
_csr.setObject(mostCurrent._starter._sqlp.ExecQuery(_sql));
 } 
       catch (Exception e7) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("47536668",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
_fs = "<font size="+mostCurrent._starter._ps_sice_font+">";
_comando.Append("<td align='center'>");
_comando.Append("<a href='http://0.dat_---.stud'>"+_fs);
_comando.Append("Весь журнал");
_comando.Append("</font>");
_comando.Append("</a>");
_comando.Append("</td>");
_comando.Append("</tr>");
while (_csr.NextRow()) {
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_dq1 = _csr.GetString("Dates");
// The same fixed-position reordering as in _akb_sku; a Dates value shorter than 8 characters
// throws.
_dq2 = _dq1.substring(6,8)+"."+_dq1.substring(4,6)+"."+_dq1.substring(0,4);
_cs = "<a href='http://0.dat_"+_dq1+".stud'>";
_comando.Append("<td align='center'>");
_comando.Append(_cs+_fs);
_comando.Append(_dq2);
_comando.Append("</font>");
_comando.Append("</a>");
_comando.Append("</td>");
_comando.Append("</tr>");
_isp = _isp+1;
 }
;
_csr.Close();
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Shows Name and Adres for the starter's _pk_kontra_uid. As a side effect it sets _pk_kontra_name
 * from the row; with no row, the name keeps its previous value. The 0.skikli button appears only
 * when _gp_skidki_klientov is "1".
 */
public static String  _klient_vivod(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
String _sql = "";
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sql = "SELECT Name, Adres, Raion FROM Kontra WHERE Uid = ?";
_res.setObject(mostCurrent._starter._sql1.ExecQuery2(_sql,new String[]{mostCurrent._starter._pk_kontra_uid}));
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss);
_comando.Append("button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247;}button.knopka:hover {background: #FF6347;}");
_comando.Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if ((mostCurrent._starter._gp_skidki_klientov).equals("1")) { 
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<td>"+"<a href='http://0.skikli.stud'>"+"<button class='knopka'>Расчитать цены клиента</button></a><td>");
_comando.Append("</tr>");
_comando.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
while (_res.NextRow()) {
mostCurrent._starter._pk_kontra_name = _res.GetString("Name");
_comando.Append("<tr>");
_comando.Append("<td>").Append("Имя:").Append("</td>");
_comando.Append("<td>").Append(mostCurrent._starter._pk_kontra_name).Append("</td>");
_comando.Append("</tr>");
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
_comando.Append("<td>").Append("Адрес:").Append("</td>");
_comando.Append("<td>").Append(_res.GetString("Adres")).Append("</td>");
_comando.Append("</tr>");
 }
;
_comando.Append("</table>");
_res.Close();
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Lists the Prod rows of _pk_kontra_uid from _sqlp in Dates order. The raw Dates text is shown,
 * not reformatted, and Kolvo goes through NumberToString.
 */
public static String  _klient_vivod_prodaga(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
String _sql = "";
int _isp = 0;
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sql = "SELECT Dates, Tovar, Kolvo FROM Prod WHERE Kontra_UID = ?  ORDER BY Dates";
_res.setObject(mostCurrent._starter._sqlp.ExecQuery2(_sql,new String[]{mostCurrent._starter._pk_kontra_uid}));
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Дата").Append("</th>");
_comando.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Товар").Append("</th>");
_comando.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("КолВо").Append("</th>");
_comando.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
while (_res.NextRow()) {
if (_isp%2==0) { 
_comando.Append("<tr>");
 }else {
_comando.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_comando.Append("<td>").Append(_res.GetString("Dates")).Append("</td>");
_comando.Append("<td>").Append(_res.GetString("Tovar")).Append("</td>");
_comando.Append("<td>").Append(BA.NumberToString(_res.GetDouble("Kolvo"))).Append("</td>");
_comando.Append("</tr>");
_isp = _isp+1;
 }
;
_res.Close();
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Returns the first _num characters, clamped to the string length, so "abc" with 5 gives "abc". A
 * negative _num makes substring throw.
 */
public static String  _left(anywheresoftware.b4a.BA _ba,String _str,long _num) throws Exception{
long _mlen = 0L;
_mlen = _num;
if (_num>_str.length()) { 
_mlen = _str.length();
 };
return _str.substring(0,(int) (_mlen));
}
/**
 * A fixed page with one centred message; nothing is queried.
 */
public static String  _obmen_start(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _comando = null;
String _ss = "";
_comando = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_ss = "<font size="+mostCurrent._starter._ps_sice_font+">";
_comando.Initialize();
_comando.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_comando.Append("<tr>");
_comando.Append("<td align='center'>"+_ss);
_comando.Append("Попытка соединения с сервером...");
_comando.Append("</font>");
_comando.Append("</td>");
_comando.Append("</tr>");
_comando.Append("</table></body></html>");
return _comando.ToString();
}
/**
 * Adds lNameKontra to S_DOLGI in _sqlv; the name search in _vivod_dolgi filters on this column. If
 * the column already exists, the ALTER fails and the error is only logged, so running this again
 * changes nothing.
 */
public static String  _pre_11_13(anywheresoftware.b4a.BA _ba) throws Exception{
String _sql = "";
try {
_sql = "ALTER TABLE S_DOLGI ADD COLUMN lNameKontra TEXT";
mostCurrent._starter._sqlv.ExecNonQuery(_sql);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("47929862",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Adds two columns on _sql1, each in its own try, so a failure on the first does not skip the
 * second. Zakaz.Skidka is read by _executehtml_dokum.
 */
public static String  _pre_20_22(anywheresoftware.b4a.BA _ba) throws Exception{
String _sql = "";
try {
_sql = "ALTER TABLE Zakaz ADD COLUMN Skidka TEXT";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("47995400",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
try {
_sql = "ALTER TABLE Tovar ADD COLUMN D_Ostatok REAL";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e9) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("47995410",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Adds Komment and Cena to D_Vozvrat_T in _sqlv; _vozvrat_vivod_dokum reads both when Status is
 * above 2.
 */
public static String  _pre_22_26(anywheresoftware.b4a.BA _ba) throws Exception{
String _sql = "";
try {
_sql = "ALTER TABLE D_Vozvrat_T ADD COLUMN Komment TEXT";
mostCurrent._starter._sqlv.ExecNonQuery(_sql);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("48060934",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
try {
_sql = "ALTER TABLE D_Vozvrat_T ADD COLUMN Cena TEXT";
mostCurrent._starter._sqlv.ExecNonQuery(_sql);
 } 
       catch (Exception e9) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("48060941",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Adds three price columns to Tovar, each guarded separately. _ceni_start_rab reads Cena_OPT and
 * Cena_ROS and zeroes all three for rows with EtoTovar 0.
 */
public static String  _pre_26_28(anywheresoftware.b4a.BA _ba) throws Exception{
String _sql = "";
try {
_sql = "ALTER TABLE Tovar ADD COLUMN Cena_OPT REAL";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("48126470",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
try {
_sql = "ALTER TABLE Tovar ADD COLUMN Cena_ZAK REAL";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e9) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("48126477",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
try {
_sql = "ALTER TABLE Tovar ADD COLUMN Cena_ROS REAL";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e14) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e14);
anywheresoftware.b4a.keywords.Common.LogImpl("48126484",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Adds Bort, which _executehtml_dokum reads for the toggle image, and DataOtg to Zakaz, each
 * guarded separately.
 */
public static String  _pre_28_30(anywheresoftware.b4a.BA _ba) throws Exception{
String _sql = "";
try {
_sql = "ALTER TABLE Zakaz ADD COLUMN Bort TEXT";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("48192007",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
try {
_sql = "ALTER TABLE Zakaz ADD COLUMN DataOtg TEXT";
mostCurrent._starter._sql1.ExecNonQuery(_sql);
 } 
       catch (Exception e9) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("48192015",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Fills both CSS strings. Until this runs, every page's style block is empty, because the fields
 * start as "".
 */
public static String  _process_globals() throws Exception{
_htmlcss = "table {width: 100%;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\ttext-align: center } th.t_0 { background-color: #acf;\tborder-bottom: 1px solid #cef; } th.t_1 { background-color: #ff9;\tborder-bottom: 1px solid #ffc; } th.t_2 { background-color: #9c9;\tborder-bottom: 1px solid #ccc; }td,th_0,th_1,th_2 {\tpadding: 4px 5px; }.odd_0 {background-color: #def; } .odd_0 td {border-bottom: 1px solid #cef; }.odd_1 {background-color: #ffc; } .odd_1 td {border-bottom: 1px solid #ffc; }.odd_2 {background-color: #ccc; } .odd_2 td {border-bottom: 1px solid #ccc; }a { text-decoration:none; color: #000;}";
_htmlcssknopka = "button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247; font: normal 36px arial;}button.knopka:hover {background: #FF6347;}";
return "";
}
/**
 * Returns true when the Zakaz row exists and its Status is at least _priem_status. Status "2"
 * gives true for 2 and false for 3, and a missing row gives false.
 */
public static boolean  _proverka_statusa_dokumenta(anywheresoftware.b4a.BA _ba,String _puid,int _priem_status) throws Exception{
String _sql = "";
String _sstts = "";
_sql = "SELECT Status FROM Zakaz WHERE Uid = ?";
_sstts = mostCurrent._starter._sql1.ExecQuerySingleResult2(_sql,new String[]{_puid.trim()});
// A null result (no row) returns false before parsing; a non-numeric Status throws
// NumberFormatException.
return _sstts!= null && !(Double.parseDouble(_sstts)<_priem_status);
}
/**
 * Returns the single character at index _iset of the SetupTP value: with "0100..." and _iset 1 it
 * returns "1". A missing row (null) or an _iset past the end throws inside the try and yields "0".
 */
public static String  _read_setup(anywheresoftware.b4a.BA _ba,int _iset) throws Exception{
String _rez = "";
String _sql = "";
String _val = "";
_sql = "SELECT Value FROM Setup WHERE Name = 'SetupTP'";
_rez = mostCurrent._starter._sql1.ExecQuerySingleResult(_sql);
try {
_val = _rez.substring(_iset,_iset+1);
 } 
       catch (Exception e3) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e3);
_val = "0";
anywheresoftware.b4a.keywords.Common.LogImpl("47077899",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return _val;
}
public static String  _real_date(anywheresoftware.b4a.BA _ba) throws Exception{
// setDateFormat changes the shared DateTime format, so later Date() calls elsewhere in the app
// also use yyyyMMdd.
anywheresoftware.b4a.keywords.DateTime.setDateFormat("yyyyMMdd");
return anywheresoftware.b4a.keywords.DateTime.Date(anywheresoftware.b4a.keywords.DateTime.getNow());
}
/**
 * Writes _val at index _iset of SetupTP and saves the result. "0000" with _iset 2 and "1" becomes
 * "0010", then padded with zeros to 26 characters. An _iset at or past the current length places
 * nothing, and a _val longer than one character shifts the later positions. Without a SetupTP row,
 * nothing is written.
 */
public static String  _smena_setup_tp(anywheresoftware.b4a.BA _ba,int _iset,String _val) throws Exception{
String _w1 = "";
String _wx = "";
int _i = 0;
String _sql = "";
_w1 = mostCurrent._starter._sql1.ExecQuerySingleResult("SELECT Value FROM Setup WHERE Name = 'SetupTP'");
if (_w1!= null) { 
// copy the settings string, replacing the character at position iSet
for (_i = 0; _i <= _w1.length(); _i++) {
// The loop runs to length inclusive, but this guard skips the extra pass, so exactly the old
// characters are visited.
if (_i<_w1.length()) { 
if (_i==_iset) { 
_wx = _wx+_val;
 }else {
_wx = _wx+_w1.substring(_i,_i+1);
 };
 };
 }
;
// pad with zeros to 26 characters
while (_wx.length()<=25) {
_wx = _wx+"0";
 }
;
_sql = "UPDATE Setup SET Value = ? WHERE Name = 'SetupTP'";
try {
// A failed UPDATE is only logged; the caller is not told.
mostCurrent._starter._sql1.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_wx}));
 } 
       catch (Exception e32) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e32);
anywheresoftware.b4a.keywords.Common.LogImpl("47143456",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
 };
return "";
}
/**
 * Debts from S_DOLGI in _sqlv. _rnam "-" means no name search: then _key "---" selects all rows,
 * and any other _key filters Uid_Kontra = _key. Any other _rnam runs a LIKE on lNameKontra with
 * the lowercased text wrapped in %. _tpv "V" hides the document column. A failed query returns a
 * short error page.
 */
public static String  _vivod_dolgi(anywheresoftware.b4a.BA _ba,String _key,String _tpv,String _rnam) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _c = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
String _datas = "";
String _sql = "";
String[] _args = null;
int _ppos = 0;
int _isp = 0;
String _summa = "";
String _ss = "";
String _sd = "";
String _fs = "";
String _dataoplat = "";
String _dd = "";
_c = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Today's date as yyyyMMdd for the overdue test; this call also switches the shared date format.
_datas = _real_date(_ba);
if (_rnam.equals("-")) { 
if (_key.equals("---")) { 
_sql = "SELECT Uid_Doka,NameDoka,Uid_Kontra,NameKontra,Data_Oplat,Summa"+" FROM S_DOLGI";}
else {
_sql = "SELECT Uid_Doka,NameDoka,Uid_Kontra,NameKontra,Data_Oplat,Summa FROM S_DOLGI WHERE Uid_Kontra = ?";
_args = new String[]{_key};}
 }else {
_sql = "SELECT Uid_Doka,NameDoka,Uid_Kontra,NameKontra,Data_Oplat,Summa FROM S_DOLGI WHERE lNameKontra Like ?";
_args = new String[]{"%"+_rnam.toLowerCase()+"%"};
 };
// Data_Oplat is yyyyMMdd text, so descending order puts the latest payment dates first.
_sql = _sql+" ORDER BY Data_Oplat DESC";
_c.Initialize();
_c.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<style type='text/css'>").Append(_htmlcss).Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247;}button.knopka:hover {background: #FF6347;}");
_c.Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
try {
if (_args!= null) { 
_res.setObject(mostCurrent._starter._sqlv.ExecQuery2(_sql,_args));
 }else {
_res.setObject(mostCurrent._starter._sqlv.ExecQuery(_sql));
 };
 } 
       catch (Exception e12) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("47667766",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
_c.Append("<b>Ошибка страницы</b>");
_c.Append("</table></body></html>");
return _c.ToString();
 };
_c.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<td>"+"<a href='http://0.kont.stud'>"+"<button class='knopka'>Номера (да/нет)</button></a><td>");
// The button for the unfiltered list appears only when the list is filtered by a client key.
if (_key.equals("---")==false) { 
_c.Append("<td>"+"<a href='http://0.kall.stud'>"+"<button class='knopka'>Все долги</button></a><td>");
 };
_c.Append("</tr>");
_c.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Дата</th>");
if (_tpv.equals("V")==false) { 
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Документ</th>");};
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Контрагент</th>");
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Сумма</th>");
_c.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
while (_res.NextRow()) {
if (_isp%2==0) { 
_c.Append("<tr>");
 }else {
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_isp = _isp+1;
_dataoplat = _res.GetString("Data_Oplat");
// overdue debts are shown in red
if (Double.parseDouble(_dataoplat)<Double.parseDouble(_datas)) { 
_fs = "<font size="+mostCurrent._starter._ps_sice_font+" color='red'>";
 }else {
_fs = "<font size="+mostCurrent._starter._ps_sice_font+" color='indigo'>";
 };
_summa = _res.GetString("Summa");
// Pads Summa text to two decimals: "150" gives "150.00" and "150.5" gives "150.50".
_ppos = _instr(_ba,_summa,".",0);
if (_ppos<0) { 
_summa = _summa+".00";}
else if (_summa.length()-2==_ppos) { 
_summa = _summa+"0";};
// The client cell links 0.kon_<Uid_Kontra> and the document cell 0.dok_<Uid_Doka>, so a click
// names both the target type and the Uid.
_ss = "<a href='http://0.kon_"+_res.GetString("Uid_Kontra")+".stud'>";
_dd = _dataoplat.substring(6,8)+"."+_dataoplat.substring(4,6)+"."+_dataoplat.substring(0,4);
_c.Append("<td align='center'>"+_fs).Append(_dd).Append("</font></td>");
if (_tpv.equals("V")==false) { 
_sd = "<a href='http://0.dok_"+_res.GetString("Uid_Doka")+".stud'>";
_c.Append("<td align='left'>"+_sd+_fs).Append(_res.GetString("NameDoka")).Append("</font></a></td>");};
_c.Append("<td align='left'>"+_ss+_fs).Append(_res.GetString("NameKontra")).Append("</font></a></td>");
_c.Append("<td align='right'>"+_fs).Append(_summa).Append("</font></td>");
_c.Append("</tr>");
 }
;
_res.Close();
_c.Append("</table></body></html>");
return _c.ToString();
}
/**
 * Runs the caller's _sql on _sqlv; the rows must contain Name and Uid. Builds a one-column list in
 * which each name links to 0.<Uid>.stud.
 */
public static String  _vozvrat_poisk_tovara(anywheresoftware.b4a.BA _ba,String _sql) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _c = null;
String _fs = "";
int _isp = 0;
String _name = "";
String _cs = "";
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_c = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_fs = "<font size="+mostCurrent._starter._ps_sice_font+">";
_c.Initialize();
_c.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Номенклатура").Append("</th>");
_c.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_res.setObject(mostCurrent._starter._sqlv.ExecQuery(_sql));
while (_res.NextRow()) {
if (_isp%2==0) { 
_c.Append("<tr>");
 }else {
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_name = _res.GetString("Name");
_cs = "<a href='http://0."+_res.GetString("Uid")+".stud'>";
_c.Append("<td>"+_cs+_fs).Append(_name).Append("</font></a></td>");
_c.Append("</tr>");
_isp = _isp+1;
 }
;
_res.Close();
_c.Append("</table></body></html>");
return _c.ToString();
}
/**
 * Lists D_Vozvrat in DataS order. Status 0 is red, 1 black, 2 blue, and anything else black; every
 * cell links 0.<Uid>.stud.
 */
public static String  _vozvrat_vivod_all(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _c = null;
int _isp = 0;
String _sql = "";
String _dq2 = "";
String _dq4 = "";
String _d5 = "";
String _cs = "";
String _fs = "";
int _aks = 0;
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_c = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_c.Initialize();
_c.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Дата").Append("</th>");
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Контрагент").Append("</th>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_c.Append("<th align='center' class='t_"+mostCurrent._starter._pg_cvettablic+"'>").Append("Коммент").Append("</th>");};
_c.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sql = "SELECT NameKontra,Data,Uid,Status,Komment"+" FROM D_Vozvrat ";
_sql = _sql+" ORDER BY DataS";
_res.setObject(mostCurrent._starter._sqlv.ExecQuery(_sql));
while (_res.NextRow()) {
if (_isp%2==0) { 
_c.Append("<tr>");
 }else {
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
_aks = _res.GetInt("Status");
_dq2 = _res.GetString("NameKontra");
_dq4 = _res.GetString("Data");
_d5 = _res.GetString("Uid");
switch (_aks) {
case 0: 
_fs = "<font color='red' size="+mostCurrent._starter._ps_sice_font+">";
 break;
case 1: 
_fs = "<font color='black' size="+mostCurrent._starter._ps_sice_font+">";
 break;
case 2: 
_fs = "<font color='blue' size="+mostCurrent._starter._ps_sice_font+">";
 break;
default: 
_fs = "<font color='black' size="+mostCurrent._starter._ps_sice_font+">";
 break;
}
;
_cs = "<a href='http://0."+_d5+".stud'>";
_c.Append("<td>"+_cs+_fs).Append(_dq4).Append("</font></a></td>");
_c.Append("<td>"+_cs+_fs).Append(_dq2).Append("</font></a></td>");
if ((mostCurrent._starter._ps_vis_komenta).equals("1")) { 
_c.Append("<td>"+_cs+_fs).Append(_res.GetString("Komment")).Append("</font></a></td>");};
_c.Append("</tr>");
_isp = _isp+1;
 }
;
_res.Close();
_c.Append("</table></body></html>");
return _c.ToString();
}
/**
 * Page for the document _pv_dokum_uid. The header shows Data, NameKontra and two yes/no rows
 * derived from Torg12; the lines come from D_Vozvrat_T. Cena and Komment columns appear only when
 * Status is above 2.
 */
public static String  _vozvrat_vivod_dokum(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _c = null;
String _sql = "";
int _aks = 0;
String _ks = "";
String _ss = "";
String _gh = "";
int _isp = 0;
int _ipos = 0;
String _sq = "";
String _cs = "";
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_c = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_ss = "<font size="+mostCurrent._starter._ps_sice_font+">";
_sql = "SELECT NameKontra,Data,Torg12,Status"+" FROM D_Vozvrat WHERE Uid = ?";
_res.setObject(mostCurrent._starter._sqlv.ExecQuery2(_sql,new String[]{mostCurrent._starter._pv_dokum_uid}));
_c.Initialize();
_c.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
while (_res.NextRow()) {
_aks = _res.GetInt("Status");
_c.Append("<tr>");
_c.Append("<td>"+_ss).Append("Заказ от:").Append("</font></td>");
_c.Append("<td>"+_ss).Append(_res.GetString("Data")).Append("</font></td>");
_c.Append("</tr>");
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
_c.Append("<td>"+_ss).Append("Контрагент:").Append("</font></td>");
_c.Append("<td>"+_ss).Append(_res.GetString("NameKontra")).Append("</font></td>");
_c.Append("</tr>");
_ks = "Нет";
_sq = "Нет";
// switchObjectToInt returns the index of the matching value. Torg12 1 goes to case 0 (first flag
// yes), 2 to case 1 (second flag yes), 3 to case 2 (both yes). Any other value leaves both at the
// defaults set just above.
switch (BA.switchObjectToInt(_res.GetInt("Torg12"),1,2,3)) {
case 0: 
_ks = "Да";
_sq = "Нет";
 break;
case 1: 
_ks = "Нет";
_sq = "Да";
 break;
case 2: 
_ks = "Да";
_sq = "Да";
 break;
default:
 break;
}
;
_c.Append("<tr>");
_c.Append("<td><a href='http://0.torg.stud'>"+_ss).Append("Торг-12:").Append("</font></a></td>");
_c.Append("<td><a href='http://0.torg.stud'>"+_ss).Append(_ks).Append("</font></a></td>");
_c.Append("</tr>");
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
_c.Append("<td><a href='http://0.tovarutp.stud'>"+_ss).Append("Товар У ТП:").Append("</font></a></td>");
_c.Append("<td><a href='http://0.tovarutp.stud'>"+_ss).Append(_sq).Append("</font></a></td>");
_c.Append("</tr>");
 }
;
_c.Append("</table>");
_res.Close();
_c.Append("<br>");
_c.Append("<table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_c.Append("<th class='t_"+mostCurrent._starter._pg_cvettablic+"'>Товар</th>");
_c.Append("<th width='25%' class='t_"+mostCurrent._starter._pg_cvettablic+"'>КолВо</th>");
// _aks keeps the Status of the last header row read, and 0 when no row matched, so a missing
// document shows only two columns.
if (_aks>2) { 
_c.Append("<th width='10%' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Цена</th>");
_c.Append("<th width='25%' class='t_"+mostCurrent._starter._pg_cvettablic+"'>Коммент</th>");
 };
_c.Append("</tr>");
_sql = "SELECT NameTovar,Kolichestvo,Uid_Tovar,Cena,Komment FROM D_Vozvrat_T WHERE Uid_Doka = ?";
_res.setObject(mostCurrent._starter._sqlv.ExecQuery2(_sql,new String[]{mostCurrent._starter._pv_dokum_uid}));
while (_res.NextRow()) {
if (_isp%2==0) { 
_c.Append("<tr>");
 }else {
_c.Append("<tr class='odd_"+mostCurrent._starter._pg_cvettablic+"'>");
 };
// quantity with three decimals
_gh = BA.NumberToString(_res.GetDouble("Kolichestvo"));
// The same three-decimal padding as in _executehtml_dokum: "4" gives "4.000" and "4.5" gives
// "4.500".
_ipos = _instr(_ba,_gh,".",0);
if (_ipos<0) { 
_gh = _gh+".000";}
else if (_gh.length()-3==_ipos) { 
_gh = _gh+"0";}
else if (_gh.length()-2==_ipos) { 
_gh = _gh+"00";};
_cs = "<a href='http://0.tov."+_res.GetString("Uid_Tovar")+".stud'>";
_c.Append("<td>"+_cs+_ss).Append(_res.GetString("NameTovar")).Append("</font></a></td>");
_c.Append("<td width='25%' align='right'>"+_cs+_ss).Append(_gh).Append("</font></a></td>");
if (_aks>2) { 
_c.Append("<td width='10%' align='right'>"+_cs+_ss).Append(_res.GetString("Cena")).Append("</font></a></td>");
_c.Append("<td width='25%'>"+_cs+_ss).Append(_res.GetString("Komment")).Append("</font></a></td>");
 };
_c.Append("</tr>");
_isp = _isp+1;
 }
;
_res.Close();
_c.Append("</table></body></html>");
return _c.ToString();
}
public static int  _vsego_tovara(anywheresoftware.b4a.BA _ba,String _duid) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
String _sql = "";
int _kolvo = 0;
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_sql = "SELECT Kolichestvo FROM ZakazT WHERE Uid_Doka = ?";
_res.setObject(mostCurrent._starter._sql1.ExecQuery2(_sql,new String[]{_duid}));
while (_res.NextRow()) {
if (Double.parseDouble(_res.GetString("Kolichestvo"))>0.0) { 
_kolvo = _kolvo+1;
 };
 }
;
_res.Close();
return _kolvo;
}
public static String  _webviewassetfile_dvh(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
String _url = "";
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("anywheresoftware.b4a.objects.streams.File");
if (_jo.GetField("virtualAssetsFolder")== null) { 
_url = "file:///android_asset/"+_filename.toLowerCase();
 }else {
_url = "file://"+anywheresoftware.b4a.objects.streams.File.Combine(BA.ObjectToString(_jo.GetField("virtualAssetsFolder")),BA.ObjectToString(_jo.RunMethod("getUnpackedVirtualAssetFile",new Object[]{_filename})));
 };
return _url;
}
}
