/*
 * Declares int constants for one range of resource identifiers, with no methods and no mutable
 * state. Most fields are literals named after their own value in hexadecimal, and they are
 * declared in an order that is not numeric. The fields at the end take their values from the R.id
 * fields with matching names. Callers read every field directly as a static member, and nothing
 * needs to happen first beyond ordinary class initialization.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Holds generated resource identifiers of the 0x7f09 type range.
 */
public final class ResourceIdsPrimary {

  /**
   * The decimal value equals the hexadecimal suffix of the name. 0x7F090000 is 2131296256 and 0x78
   * is 120, so 2131296256 + 120 = 2131296376. If a name and its value disagree, the field points
   * somewhere other than its name says, so change both together.
   */
  public static final int ResId7F090078 = 2131296376;

  /**
   * The high half, 0x7F09, keeps every value here positive. 0x7F090000 is below Integer.MAX_VALUE
   * (0x7FFFFFFF), so none of these ints wrap to negative. Here 0x0DC = 220 gives 2131296476.
   */
  public static final int ResId7F0900DC = 2131296476;

  /**
   * Each literal field is a compile-time constant, so javac copies its value into any class that
   * reads it. Editing a value here reaches those classes only after they are recompiled as well.
   */
  public static final int ResId7F09015A = 2131296602;

  /**
   * Neighbouring declarations are not neighbouring values: 0x1B9 follows 0x15A and precedes 0x1FD.
   * To find a field for a given number, search by its full name or value, not by position.
   */
  public static final int ResId7F0901B9 = 2131296697;

  /**
   * The field eight declarations further on, ResId7F0901FE, holds 2131296766, exactly one more
   * than this one. Values at the same position in successive groups mostly rise by small steps.
   */
  public static final int ResId7F0901FD = 2131296765;

  /**
   * 0x249 is 585, and 2131296256 + 585 = 2131296841.
   */
  public static final int ResId7F090249 = 2131296841;

  /**
   * At this position the next group holds 0x2AA, not 0x2A9. The suffixes skip values, so a new id
   * cannot be assumed to be the previous one plus one.
   */
  public static final int ResId7F0902A8 = 2131296936;

  /**
   * 0x319 is 793, giving 2131297049. This is not the largest value in the class; declaration
   * position says nothing about size.
   */
  public static final int ResId7F090319 = 2131297049;

  /**
   * The second group repeats the first group's pattern one step higher: 0x79 sits just above 0x78,
   * giving 2131296377.
   */
  public static final int ResId7F090079 = 2131296377;

  public static final int ResId7F0900DD = 2131296477;

  public static final int ResId7F09015B = 2131296603;

  public static final int ResId7F0901BA = 2131296698;

  public static final int ResId7F0901FE = 2131296766;

  public static final int ResId7F09024A = 2131296842;

  public static final int ResId7F0902AA = 2131296938;

  public static final int ResId7F09031A = 2131297050;

  /**
   * The first position runs 0x78, 0x79, 0x7B, 0x7C. No field holds 2131296378 (0x7A), so code
   * iterating over a numeric range here would reach a value with no matching field.
   */
  public static final int ResId7F09007B = 2131296379;

  /**
   * 0x0E2 is 226, giving 2131296482. It follows 0x0DD in the previous group, a jump of five.
   */
  public static final int ResId7F0900E2 = 2131296482;

  public static final int ResId7F09015C = 2131296604;

  public static final int ResId7F0901BB = 2131296699;

  public static final int ResId7F090200 = 2131296768;

  public static final int ResId7F09024B = 2131296843;

  public static final int ResId7F0902AB = 2131296939;

  public static final int ResId7F09031B = 2131297051;

  /**
   * These fields are public, static and final. Readers reach them without an instance, and no code
   * can reassign them after initialization.
   */
  public static final int ResId7F09007C = 2131296380;

  public static final int ResId7F0900E4 = 2131296484;

  /**
   * Being plain ints, these fields carry no type of their own. Passing one where an id from
   * another range is expected still compiles, so the prefix in the name is the only marker of its
   * range.
   */
  public static final int ResId7F09015D = 2131296605;

  public static final int ResId7F0901BC = 2131296700;

  public static final int ResId7F090201 = 2131296769;

  public static final int ResId7F09024C = 2131296844;

  public static final int ResId7F0902AC = 2131296940;

  public static final int ResId7F09031C = 2131297052;

  public static final int ResId7F09007D = 2131296381;

  public static final int ResId7F0900E5 = 2131296485;

  /**
   * 0x160 follows 0x15D from the group before, skipping 0x15E and 0x15F. 0x160 = 352 gives
   * 2131296608.
   */
  public static final int ResId7F090160 = 2131296608;

  public static final int ResId7F0901C3 = 2131296707;

  public static final int ResId7F090202 = 2131296770;

  public static final int ResId7F09024D = 2131296845;

  public static final int ResId7F0902AD = 2131296941;

  public static final int ResId7F09031D = 2131297053;

  public static final int ResId7F09007E = 2131296382;

  public static final int ResId7F0900E6 = 2131296486;

  public static final int ResId7F090161 = 2131296609;

  public static final int ResId7F0901C4 = 2131296708;

  public static final int ResId7F090203 = 2131296771;

  public static final int ResId7F09024E = 2131296846;

  public static final int ResId7F0902AE = 2131296942;

  public static final int ResId7F09031E = 2131297054;

  /**
   * 0x80 is 128, and 2131296256 + 128 = 2131296384. The first position goes from 0x7E straight to
   * 0x80.
   */
  public static final int ResId7F090080 = 2131296384;

  public static final int ResId7F0900E7 = 2131296487;

  public static final int ResId7F090164 = 2131296612;

  public static final int ResId7F0901C5 = 2131296709;

  public static final int ResId7F090204 = 2131296772;

  public static final int ResId7F09024F = 2131296847;

  public static final int ResId7F0902AF = 2131296943;

  public static final int ResId7F09031F = 2131297055;

  public static final int ResId7F090081 = 2131296385;

  public static final int ResId7F0900E8 = 2131296488;

  public static final int ResId7F090165 = 2131296613;

  public static final int ResId7F0901C8 = 2131296712;

  public static final int ResId7F090205 = 2131296773;

  public static final int ResId7F090250 = 2131296848;

  public static final int ResId7F0902B3 = 2131296947;

  public static final int ResId7F090321 = 2131297057;

  public static final int ResId7F090082 = 2131296386;

  public static final int ResId7F0900E9 = 2131296489;

  public static final int ResId7F090167 = 2131296615;

  public static final int ResId7F0901C9 = 2131296713;

  public static final int ResId7F090206 = 2131296774;

  public static final int ResId7F090251 = 2131296849;

  public static final int ResId7F0902B4 = 2131296948;

  public static final int ResId7F090322 = 2131297058;

  public static final int ResId7F090083 = 2131296387;

  public static final int ResId7F0900EB = 2131296491;

  /**
   * Here the step from the previous group is nine, 0x167 to 0x170. 0x170 = 368 gives 2131296624.
   */
  public static final int ResId7F090170 = 2131296624;

  public static final int ResId7F0901CA = 2131296714;

  public static final int ResId7F090207 = 2131296775;

  public static final int ResId7F09025C = 2131296860;

  public static final int ResId7F0902B5 = 2131296949;

  public static final int ResId7F090323 = 2131297059;

  public static final int ResId7F090084 = 2131296388;

  public static final int ResId7F0900EC = 2131296492;

  public static final int ResId7F090171 = 2131296625;

  public static final int ResId7F0901CC = 2131296716;

  public static final int ResId7F090208 = 2131296776;

  public static final int ResId7F090262 = 2131296866;

  /**
   * 0x2C6 is 710, giving 2131296966. It follows 0x2B5 at this position, a jump of seventeen.
   */
  public static final int ResId7F0902C6 = 2131296966;

  public static final int ResId7F090324 = 2131297060;

  public static final int ResId7F090085 = 2131296389;

  public static final int ResId7F0900EF = 2131296495;

  public static final int ResId7F090172 = 2131296626;

  public static final int ResId7F0901CE = 2131296718;

  public static final int ResId7F09020A = 2131296778;

  public static final int ResId7F090264 = 2131296868;

  public static final int ResId7F0902C7 = 2131296967;

  public static final int ResId7F090325 = 2131297061;

  public static final int ResId7F090086 = 2131296390;

  public static final int ResId7F0900F5 = 2131296501;

  public static final int ResId7F090174 = 2131296628;

  public static final int ResId7F0901CF = 2131296719;

  public static final int ResId7F09020B = 2131296779;

  public static final int ResId7F090267 = 2131296871;

  public static final int ResId7F0902C8 = 2131296968;

  public static final int ResId7F090326 = 2131297062;

  public static final int ResId7F090087 = 2131296391;

  public static final int ResId7F0900F6 = 2131296502;

  public static final int ResId7F090175 = 2131296629;

  public static final int ResId7F0901D0 = 2131296720;

  /**
   * 0x211 is 529, giving 2131296785, six above the 0x20B held at this position in the group
   * before.
   */
  public static final int ResId7F090211 = 2131296785;

  public static final int ResId7F090268 = 2131296872;

  public static final int ResId7F0902C9 = 2131296969;

  public static final int ResId7F090327 = 2131297063;

  public static final int ResId7F090088 = 2131296392;

  public static final int ResId7F0900FA = 2131296506;

  public static final int ResId7F090176 = 2131296630;

  public static final int ResId7F0901D1 = 2131296721;

  public static final int ResId7F090212 = 2131296786;

  public static final int ResId7F090269 = 2131296873;

  public static final int ResId7F0902CA = 2131296970;

  public static final int ResId7F090328 = 2131297064;

  public static final int ResId7F090089 = 2131296393;

  public static final int ResId7F0900FC = 2131296508;

  public static final int ResId7F090177 = 2131296631;

  public static final int ResId7F0901D2 = 2131296722;

  public static final int ResId7F090213 = 2131296787;

  public static final int ResId7F09026A = 2131296874;

  public static final int ResId7F0902CB = 2131296971;

  public static final int ResId7F090329 = 2131297065;

  public static final int ResId7F09008A = 2131296394;

  public static final int ResId7F0900FD = 2131296509;

  public static final int ResId7F090178 = 2131296632;

  public static final int ResId7F0901D3 = 2131296723;

  public static final int ResId7F090214 = 2131296788;

  public static final int ResId7F09026B = 2131296875;

  public static final int ResId7F0902CC = 2131296972;

  public static final int ResId7F09032A = 2131297066;

  public static final int ResId7F09008B = 2131296395;

  public static final int ResId7F0900FE = 2131296510;

  public static final int ResId7F090179 = 2131296633;

  public static final int ResId7F0901D4 = 2131296724;

  public static final int ResId7F090215 = 2131296789;

  /**
   * 0x270 is 624, and 2131296256 + 624 = 2131296880.
   */
  public static final int ResId7F090270 = 2131296880;

  public static final int ResId7F0902CD = 2131296973;

  public static final int ResId7F09032B = 2131297067;

  public static final int ResId7F09008C = 2131296396;

  public static final int ResId7F0900FF = 2131296511;

  public static final int ResId7F09017A = 2131296634;

  public static final int ResId7F0901D5 = 2131296725;

  public static final int ResId7F090217 = 2131296791;

  public static final int ResId7F090272 = 2131296882;

  public static final int ResId7F0902D1 = 2131296977;

  public static final int ResId7F09032C = 2131297068;

  public static final int ResId7F09008E = 2131296398;

  /**
   * The third hex digit carries here: 0x0FF + 1 = 0x100, and the decimal goes from 2131296511 to
   * 2131296512, with no gap between the two values.
   */
  public static final int ResId7F090100 = 2131296512;

  public static final int ResId7F09017B = 2131296635;

  public static final int ResId7F0901D6 = 2131296726;

  public static final int ResId7F090218 = 2131296792;

  public static final int ResId7F090273 = 2131296883;

  public static final int ResId7F0902D2 = 2131296978;

  public static final int ResId7F09032D = 2131297069;

  public static final int ResId7F09008F = 2131296399;

  public static final int ResId7F090101 = 2131296513;

  public static final int ResId7F09017C = 2131296636;

  public static final int ResId7F0901D7 = 2131296727;

  public static final int ResId7F09021B = 2131296795;

  public static final int ResId7F090275 = 2131296885;

  public static final int ResId7F0902D3 = 2131296979;

  public static final int ResId7F09032E = 2131297070;

  public static final int ResId7F090091 = 2131296401;

  public static final int ResId7F090102 = 2131296514;

  public static final int ResId7F09017D = 2131296637;

  public static final int ResId7F0901D8 = 2131296728;

  public static final int ResId7F09021C = 2131296796;

  public static final int ResId7F090277 = 2131296887;

  public static final int ResId7F0902D4 = 2131296980;

  public static final int ResId7F09032F = 2131297071;

  public static final int ResId7F090093 = 2131296403;

  public static final int ResId7F090103 = 2131296515;

  public static final int ResId7F09017E = 2131296638;

  public static final int ResId7F0901D9 = 2131296729;

  public static final int ResId7F09021D = 2131296797;

  public static final int ResId7F090278 = 2131296888;

  public static final int ResId7F0902D6 = 2131296982;

  public static final int ResId7F090330 = 2131297072;

  public static final int ResId7F090094 = 2131296404;

  public static final int ResId7F090106 = 2131296518;

  public static final int ResId7F09017F = 2131296639;

  public static final int ResId7F0901DA = 2131296730;

  public static final int ResId7F09021E = 2131296798;

  public static final int ResId7F090279 = 2131296889;

  /**
   * 0x2E0 is 736, giving 2131296992. It jumps from 0x2D6 in the previous group.
   */
  public static final int ResId7F0902E0 = 2131296992;

  public static final int ResId7F090331 = 2131297073;

  public static final int ResId7F090095 = 2131296405;

  public static final int ResId7F090108 = 2131296520;

  public static final int ResId7F090182 = 2131296642;

  public static final int ResId7F0901DB = 2131296731;

  public static final int ResId7F09021F = 2131296799;

  /**
   * 0x287 is 647, giving 2131296903, fourteen above the 0x279 before it at this position.
   */
  public static final int ResId7F090287 = 2131296903;

  public static final int ResId7F0902E1 = 2131296993;

  public static final int ResId7F090332 = 2131297074;

  public static final int ResId7F090096 = 2131296406;

  public static final int ResId7F090109 = 2131296521;

  public static final int ResId7F090183 = 2131296643;

  public static final int ResId7F0901DC = 2131296732;

  public static final int ResId7F090220 = 2131296800;

  public static final int ResId7F090288 = 2131296904;

  public static final int ResId7F0902E4 = 2131296996;

  public static final int ResId7F090333 = 2131297075;

  /**
   * From here each group has nine fields instead of eight. The new first position starts with the
   * smallest value in the class, 0x006 = 6, giving 2131296262.
   */
  public static final int ResId7F090006 = 2131296262;

  public static final int ResId7F090097 = 2131296407;

  public static final int ResId7F09010A = 2131296522;

  public static final int ResId7F090184 = 2131296644;

  public static final int ResId7F0901DD = 2131296733;

  public static final int ResId7F090221 = 2131296801;

  public static final int ResId7F09028A = 2131296906;

  public static final int ResId7F0902E6 = 2131296998;

  public static final int ResId7F090334 = 2131297076;

  /**
   * 0x028 is 40, giving 2131296296. It is the second value of the added position that started at
   * 0x006.
   */
  public static final int ResId7F090028 = 2131296296;

  public static final int ResId7F090098 = 2131296408;

  public static final int ResId7F09010B = 2131296523;

  public static final int ResId7F090185 = 2131296645;

  public static final int ResId7F0901DE = 2131296734;

  public static final int ResId7F090224 = 2131296804;

  public static final int ResId7F09028D = 2131296909;

  public static final int ResId7F0902E7 = 2131296999;

  public static final int ResId7F090335 = 2131297077;

  public static final int ResId7F090029 = 2131296297;

  public static final int ResId7F090099 = 2131296409;

  public static final int ResId7F090113 = 2131296531;

  public static final int ResId7F090186 = 2131296646;

  public static final int ResId7F0901DF = 2131296735;

  public static final int ResId7F090225 = 2131296805;

  public static final int ResId7F09028E = 2131296910;

  /**
   * 0x2E8 is 744, and 2131296256 + 744 = 2131297000.
   */
  public static final int ResId7F0902E8 = 2131297000;

  public static final int ResId7F090336 = 2131297078;

  public static final int ResId7F090032 = 2131296306;

  public static final int ResId7F09009A = 2131296410;

  public static final int ResId7F090114 = 2131296532;

  public static final int ResId7F090187 = 2131296647;

  public static final int ResId7F0901E0 = 2131296736;

  public static final int ResId7F090226 = 2131296806;

  public static final int ResId7F09028F = 2131296911;

  public static final int ResId7F0902E9 = 2131297001;

  public static final int ResId7F090337 = 2131297079;

  public static final int ResId7F09003D = 2131296317;

  public static final int ResId7F09009B = 2131296411;

  public static final int ResId7F090115 = 2131296533;

  public static final int ResId7F090188 = 2131296648;

  public static final int ResId7F0901E1 = 2131296737;

  public static final int ResId7F090227 = 2131296807;

  public static final int ResId7F090291 = 2131296913;

  public static final int ResId7F0902EA = 2131297002;

  public static final int ResId7F090338 = 2131297080;

  public static final int ResId7F090042 = 2131296322;

  public static final int ResId7F09009C = 2131296412;

  public static final int ResId7F09011A = 2131296538;

  public static final int ResId7F090189 = 2131296649;

  public static final int ResId7F0901E2 = 2131296738;

  public static final int ResId7F090229 = 2131296809;

  public static final int ResId7F090292 = 2131296914;

  public static final int ResId7F0902EB = 2131297003;

  public static final int ResId7F090339 = 2131297081;

  public static final int ResId7F09004C = 2131296332;

  public static final int ResId7F0900A1 = 2131296417;

  public static final int ResId7F09011B = 2131296539;

  public static final int ResId7F09018A = 2131296650;

  public static final int ResId7F0901E5 = 2131296741;

  public static final int ResId7F09022A = 2131296810;

  public static final int ResId7F090293 = 2131296915;

  /**
   * 0x2FB is 763, giving 2131297019. It follows 0x2EB at this position, a jump of sixteen.
   */
  public static final int ResId7F0902FB = 2131297019;

  public static final int ResId7F09033C = 2131297084;

  public static final int ResId7F09004D = 2131296333;

  public static final int ResId7F0900A2 = 2131296418;

  public static final int ResId7F09011C = 2131296540;

  public static final int ResId7F09018C = 2131296652;

  public static final int ResId7F0901E6 = 2131296742;

  public static final int ResId7F09022C = 2131296812;

  public static final int ResId7F090294 = 2131296916;

  public static final int ResId7F0902FD = 2131297021;

  public static final int ResId7F09033D = 2131297085;

  public static final int ResId7F09004E = 2131296334;

  public static final int ResId7F0900A4 = 2131296420;

  public static final int ResId7F09011E = 2131296542;

  public static final int ResId7F09018D = 2131296653;

  public static final int ResId7F0901E7 = 2131296743;

  public static final int ResId7F09022F = 2131296815;

  public static final int ResId7F090295 = 2131296917;

  public static final int ResId7F0902FE = 2131297022;

  public static final int ResId7F09033E = 2131297086;

  public static final int ResId7F09004F = 2131296335;

  /**
   * 0x0B1 is 177, giving 2131296433, a jump of thirteen from the 0x0A4 before it at this position.
   */
  public static final int ResId7F0900B1 = 2131296433;

  public static final int ResId7F09011F = 2131296543;

  public static final int ResId7F09018F = 2131296655;

  public static final int ResId7F0901E8 = 2131296744;

  public static final int ResId7F090230 = 2131296816;

  public static final int ResId7F090296 = 2131296918;

  public static final int ResId7F0902FF = 2131297023;

  /**
   * This field holds the largest value in the class, 0x33F = 831, which gives 2131297087.
   */
  public static final int ResId7F09033F = 2131297087;

  /**
   * Groups go back to eight fields here, because the position that ran up to 0x33F has no further
   * entries. 0x050 = 80 gives 2131296336.
   */
  public static final int ResId7F090050 = 2131296336;

  public static final int ResId7F0900BD = 2131296445;

  public static final int ResId7F090120 = 2131296544;

  public static final int ResId7F090191 = 2131296657;

  public static final int ResId7F0901E9 = 2131296745;

  public static final int ResId7F090231 = 2131296817;

  public static final int ResId7F090297 = 2131296919;

  public static final int ResId7F090300 = 2131297024;

  public static final int ResId7F090051 = 2131296337;

  public static final int ResId7F0900BE = 2131296446;

  public static final int ResId7F090121 = 2131296545;

  public static final int ResId7F090192 = 2131296658;

  public static final int ResId7F0901EB = 2131296747;

  public static final int ResId7F090233 = 2131296819;

  public static final int ResId7F090298 = 2131296920;

  public static final int ResId7F090302 = 2131297026;

  public static final int ResId7F090052 = 2131296338;

  public static final int ResId7F0900C0 = 2131296448;

  public static final int ResId7F090122 = 2131296546;

  public static final int ResId7F090194 = 2131296660;

  public static final int ResId7F0901EC = 2131296748;

  public static final int ResId7F090234 = 2131296820;

  public static final int ResId7F090299 = 2131296921;

  public static final int ResId7F090304 = 2131297028;

  public static final int ResId7F090053 = 2131296339;

  public static final int ResId7F0900C3 = 2131296451;

  public static final int ResId7F090127 = 2131296551;

  public static final int ResId7F090195 = 2131296661;

  public static final int ResId7F0901ED = 2131296749;

  public static final int ResId7F090235 = 2131296821;

  public static final int ResId7F09029A = 2131296922;

  public static final int ResId7F090305 = 2131297029;

  public static final int ResId7F090054 = 2131296340;

  public static final int ResId7F0900C4 = 2131296452;

  public static final int ResId7F09012A = 2131296554;

  public static final int ResId7F090196 = 2131296662;

  public static final int ResId7F0901EE = 2131296750;

  public static final int ResId7F090236 = 2131296822;

  public static final int ResId7F09029B = 2131296923;

  public static final int ResId7F090306 = 2131297030;

  public static final int ResId7F090055 = 2131296341;

  public static final int ResId7F0900C5 = 2131296453;

  public static final int ResId7F09012B = 2131296555;

  public static final int ResId7F090199 = 2131296665;

  public static final int ResId7F0901EF = 2131296751;

  public static final int ResId7F090237 = 2131296823;

  public static final int ResId7F09029C = 2131296924;

  public static final int ResId7F090307 = 2131297031;

  public static final int ResId7F090056 = 2131296342;

  public static final int ResId7F0900CA = 2131296458;

  /**
   * 0x13C is 316, giving 2131296572. It follows 0x12B at this position.
   */
  public static final int ResId7F09013C = 2131296572;

  public static final int ResId7F09019B = 2131296667;

  public static final int ResId7F0901F0 = 2131296752;

  public static final int ResId7F090239 = 2131296825;

  public static final int ResId7F09029D = 2131296925;

  public static final int ResId7F090308 = 2131297032;

  public static final int ResId7F090058 = 2131296344;

  public static final int ResId7F0900CB = 2131296459;

  public static final int ResId7F090140 = 2131296576;

  public static final int ResId7F0901A0 = 2131296672;

  public static final int ResId7F0901F1 = 2131296753;

  public static final int ResId7F09023A = 2131296826;

  public static final int ResId7F09029E = 2131296926;

  public static final int ResId7F090309 = 2131297033;

  public static final int ResId7F090059 = 2131296345;

  public static final int ResId7F0900CC = 2131296460;

  public static final int ResId7F090142 = 2131296578;

  public static final int ResId7F0901A3 = 2131296675;

  public static final int ResId7F0901F3 = 2131296755;

  public static final int ResId7F09023F = 2131296831;

  public static final int ResId7F09029F = 2131296927;

  public static final int ResId7F09030A = 2131297034;

  public static final int ResId7F09005A = 2131296346;

  public static final int ResId7F0900CD = 2131296461;

  public static final int ResId7F090143 = 2131296579;

  public static final int ResId7F0901A4 = 2131296676;

  public static final int ResId7F0901F4 = 2131296756;

  public static final int ResId7F090240 = 2131296832;

  public static final int ResId7F0902A0 = 2131296928;

  public static final int ResId7F09030B = 2131297035;

  public static final int ResId7F090060 = 2131296352;

  public static final int ResId7F0900D1 = 2131296465;

  public static final int ResId7F090144 = 2131296580;

  public static final int ResId7F0901A5 = 2131296677;

  public static final int ResId7F0901F5 = 2131296757;

  public static final int ResId7F090241 = 2131296833;

  public static final int ResId7F0902A2 = 2131296930;

  public static final int ResId7F09030D = 2131297037;

  public static final int ResId7F090061 = 2131296353;

  public static final int ResId7F0900D4 = 2131296468;

  public static final int ResId7F090145 = 2131296581;

  public static final int ResId7F0901A7 = 2131296679;

  public static final int ResId7F0901F6 = 2131296758;

  public static final int ResId7F090242 = 2131296834;

  public static final int ResId7F0902A3 = 2131296931;

  public static final int ResId7F09030E = 2131297038;

  public static final int ResId7F090062 = 2131296354;

  public static final int ResId7F0900D5 = 2131296469;

  public static final int ResId7F090146 = 2131296582;

  /**
   * 0x1B2 is 434, giving 2131296690, eleven above the 0x1A7 before it.
   */
  public static final int ResId7F0901B2 = 2131296690;

  public static final int ResId7F0901F8 = 2131296760;

  public static final int ResId7F090243 = 2131296835;

  public static final int ResId7F0902A4 = 2131296932;

  public static final int ResId7F090312 = 2131297042;

  public static final int ResId7F090063 = 2131296355;

  public static final int ResId7F0900D6 = 2131296470;

  public static final int ResId7F090148 = 2131296584;

  public static final int ResId7F0901B3 = 2131296691;

  public static final int ResId7F0901F9 = 2131296761;

  public static final int ResId7F090245 = 2131296837;

  public static final int ResId7F0902A5 = 2131296933;

  public static final int ResId7F090313 = 2131297043;

  public static final int ResId7F090064 = 2131296356;

  public static final int ResId7F0900D7 = 2131296471;

  public static final int ResId7F090149 = 2131296585;

  public static final int ResId7F0901B6 = 2131296694;

  public static final int ResId7F0901FB = 2131296763;

  public static final int ResId7F090247 = 2131296839;

  public static final int ResId7F0902A6 = 2131296934;

  /**
   * 0x317 is 791, giving 2131297047. It is one below the 0x318 at the end of the block.
   */
  public static final int ResId7F090317 = 2131297047;

  public static final int ResId7F09006F = 2131296367;

  public static final int ResId7F0900D8 = 2131296472;

  public static final int ResId7F090159 = 2131296601;

  public static final int ResId7F0901B7 = 2131296695;

  public static final int ResId7F0901FC = 2131296764;

  public static final int ResId7F090248 = 2131296840;

  public static final int ResId7F0902A7 = 2131296935;

  /**
   * This is the last literal field. After it, no field holds a number written out in this file.
   */
  public static final int ResId7F090318 = 2131297048;

  // Named view ids, from the app's R class.
  public static final int packsList = R.id.packsList;
  /**
   * Unlike the literal fields above, this field does not hold a number written here. It reads
   * R.id's field of the same name: at compile time if that field is a constant, otherwise when
   * this class is initialized.
   */
  public static final int typeList = R.id.typeList;
  /**
   * The name matches the R.id field exactly. Renaming this field does not rename the R.id field it
   * reads, and renaming the R.id field breaks the build here.
   */
  public static final int subheaderTitle = R.id.subheaderTitle;
  public static final int subheaderSubtitle = R.id.subheaderSubtitle;
  public static final int typeImage = R.id.typeImage;
  public static final int completedCount = R.id.completedCount;
  public static final int progressContainer = R.id.progressContainer;
  /**
   * The file compiles only where the imported R resolves, because this and the other named fields
   * refer to it directly.
   */
  public static final int drawerLayout = R.id.drawerLayout;
  public static final int drawerButton = R.id.drawerButton;
  public static final int fragmentContainer = R.id.fragmentContainer;
  public static final int toolTipLayout = R.id.toolTipLayout;
  public static final int contentStub = R.id.contentStub;
  /**
   * Each of these fields reads a distinct R.id field by name. Nothing in this class groups them,
   * so which of them are used together is decided only by the code that reads them.
   */
  public static final int titleText = R.id.titleText;
  public static final int messageText = R.id.messageText;
  public static final int primaryButton = R.id.primaryButton;
  public static final int secondaryButton = R.id.secondaryButton;
  public static final int closeButton = R.id.closeButton;
  public static final int buttonContainer = R.id.buttonContainer;
  public static final int actionButton = R.id.actionButton;
  public static final int iconImage = R.id.iconImage;
  public static final int progressTitle = R.id.progressTitle;
  public static final int progressPercent = R.id.progressPercent;
  /**
   * Whether this value equals any literal field above depends on R.id. This class does not compare
   * them or check for duplicates.
   */
  public static final int progressBar = R.id.progressBar;
  public static final int unsolvedLayout = R.id.unsolvedLayout;
  public static final int logoContainer = R.id.logoContainer;
  public static final int solvedLayout = R.id.solvedLayout;
  public static final int questionContainer = R.id.questionContainer;
  public static final int answerContainer = R.id.answerContainer;
  public static final int wikiContainer = R.id.wikiContainer;
  /**
   * These two fields read separate R.id fields. Nothing here pairs them, so swapping one for the
   * other at a call site still compiles.
   */
  public static final int nextButton = R.id.nextButton;
  public static final int previousButton = R.id.previousButton;
  public static final int loginPrompt = R.id.loginPrompt;
  public static final int loginButton = R.id.loginButton;
  public static final int rateUs = R.id.rateUs;
  public static final int hintsLayout = R.id.hintsLayout;
  public static final int actionsLayout = R.id.actionsLayout;
  public static final int actionButtons = R.id.actionButtons;
  public static final int logoImage = R.id.logoImage;
  public static final int imageLayout = R.id.imageLayout;
  public static final int cornerRibbon = R.id.cornerRibbon;
  public static final int answerCornerRibbon = R.id.answerCornerRibbon;
  /**
   * The value is copied from R.id when this class gets it and is not re-read afterwards, since the
   * field is final.
   */
  public static final int answerCheck = R.id.answerCheck;
  public static final int ratingIcon = R.id.ratingIcon;
  public static final int imageCredit = R.id.imageCredit;
  public static final int wikiIcon = R.id.wikiIcon;
  public static final int answersList = R.id.answersList;
  public static final int questionText = R.id.questionText;
  /**
   * This and the field above are declared as two independent constants. Code that must choose
   * between them makes that choice itself.
   */
  public static final int questionTextNoImage = R.id.questionTextNoImage;
  public static final int categoryText = R.id.categoryText;
  public static final int infoText = R.id.infoText;
  public static final int percentileText = R.id.percentileText;
  public static final int rankText = R.id.rankText;
  public static final int nextHint = R.id.nextHint;
  public static final int hintCount = R.id.hintCount;
  public static final int revealHint = R.id.revealHint;
  public static final int hintStatus = R.id.hintStatus;
  public static final int rateUsButton = R.id.rateUsButton;
  public static final int wikiText = R.id.wikiText;
  public static final int wikiLink = R.id.wikiLink;
  public static final int freeHintButton = R.id.freeHintButton;
  /**
   * The two numbered names that follow are separate fields, each reading its own R.id field, not
   * an indexed series. Code that builds the name from a number cannot reach them.
   */
  public static final int clue1Button = R.id.clue1Button;
  public static final int clue2Button = R.id.clue2Button;
  public static final int shareFbButton = R.id.shareFbButton;
  public static final int shareTwitterButton = R.id.shareTwitterButton;
  public static final int likeButton = R.id.likeButton;
  public static final int dislikeButton = R.id.dislikeButton;
  public static final int submitButton = R.id.submitButton;
  /**
   * This is the last field of the class. A new named id goes here only if R.id also has a field of
   * exactly that name, or the file stops compiling.
   */
  public static final int keyboardContainer = R.id.keyboardContainer;

}
