package com.bratador.astifleetmanagement;

public final class R {
  public abstract static class anim {
    public static int a = 2130772000;

    public static int b = 2130772001;

    public static int c = 2130772015;

    public static int d = 2130772027;

    public static int activity_enter = 2130772028;

    public static int activity_exit = 2130772029;

    public static int left_out = 2130772030;

    public static int right_in = 2130772031;

    public static int shake = 2130772032;
  }

  public abstract static class color {
    public static int a = 2131099682;

    public static int b = 2131099683;

    public static int c = 2131099703;

    public static int d = 2131099706;

    public static int e = 2131099744;

    public static int f = 2131099777;

    public static int g = 2131099787;

    public static int h = 2131099859;

    public static int i = 2131099861;

    public static int j = 2131099864;

    public static int k = 2131099869;

    public static int l = 2131099879;

    public static int m = 2131100294;

    public static int n = 2131100587;

    public static int o = 2131100717;

    public static int p = 2131100847;

    public static int q = 2131101210;

    public static int r = 2131101212;

    public static int s = 2131101225;

    public static int t = 2131101251;

    public static int u = 2131101252;

    public static int v = 2131101265;

    public static int w = 2131101273;

    public static int x = 2131101274;

    public static int y = 2131101294;

    public static int z = 2131101295;

    public static int amenity_count_text = 2131101296;

    public static int black = 2131101297;

    public static int direction_text = 2131101298;

    public static int divider_color = 2131101299;

    public static int dot_active = 2131101300;

    public static int dot_inactive = 2131101301;

    public static int empty_view_background = 2131101302;

    public static int empty_view_text = 2131101303;

    public static int fab_label_background = 2131101304;

    public static int fab_label_text = 2131101305;

    public static int fab_option = 2131101306;

    public static int item_background = 2131101307;

    public static int leave_date_color = 2131101308;

    public static int lightgray = 2131101309;

    public static int notificationColor = 2131101310;

    public static int notification_color = 2131101311;

    public static int polyline_color = 2131101312;

    public static int request_date_color = 2131101313;

    public static int selected_date = 2131101314;

    public static int selected_date_color = 2131101315;

    public static int selected_item_background = 2131101316;

    public static int showcase_overlay = 2131101317;

    public static int status_completed = 2131101318;

    public static int status_pending = 2131101319;

    public static int stop_default = 2131101320;

    public static int subscribed_stop = 2131101321;

    public static int swipe_menu_color = 2131101322;

    public static int tab_disabled = 2131101323;

    public static int tab_selected = 2131101324;

    public static int tab_selected_text = 2131101325;

    public static int tab_unselected_text = 2131101326;

    public static int toolbar_title_text = 2131101327;

    public static int tooltip_background = 2131101328;

    public static int unselected_date = 2131101329;

    public static int weekday_background = 2131101330;

    public static int weekday_highlight = 2131101331;

    public static int weekday_text = 2131101332;
  }

  public abstract static class drawable {
    public static int A = 2131230992;

    public static int A0 = 2131231442;

    public static int B = 2131230994;

    public static int B0 = 2131231443;

    public static int C = 2131231009;

    public static int C0 = 2131231444;

    public static int D = 2131231018;

    public static int D0 = 2131231459;

    public static int E = 2131231019;

    public static int E0 = 2131231460;

    public static int F = 2131231021;

    public static int F0 = 2131231478;

    public static int G = 2131231033;

    public static int G0 = 2131231482;

    public static int H = 2131231043;

    public static int H0 = 2131231483;

    public static int I = 2131231044;

    public static int I0 = 2131231486;

    public static int J = 2131231052;

    public static int J0 = 2131231487;

    public static int K = 2131231054;

    public static int K0 = 2131231503;

    public static int L = 2131231055;

    public static int L0 = 2131231504;

    public static int M = 2131231094;

    public static int M0 = 2131231533;

    public static int N = 2131231113;

    public static int N0 = 2131231538;

    public static int O = 2131231147;

    public static int O0 = 2131231543;

    public static int P = 2131231149;

    public static int P0 = 2131231552;

    public static int Q = 2131231157;

    public static int Q0 = 2131231557;

    public static int R = 2131231165;

    public static int R0 = 2131231565;

    public static int S = 2131231166;

    public static int S0 = 2131231566;

    public static int T = 2131231185;

    public static int T0 = 2131231570;

    public static int U = 2131231195;

    public static int U0 = 2131231572;

    public static int V = 2131231199;

    public static int V0 = 2131231578;

    public static int W = 2131231209;

    public static int W0 = 2131231579;

    public static int X = 2131231210;

    public static int X0 = 2131231593;

    public static int Y = 2131231214;

    public static int Y0 = 2131231596;

    public static int Z = 2131231216;

    public static int Z0 = 2131231605;

    public static int a = 2131230851;

    public static int a0 = 2131231217;

    public static int a1 = 2131231609;

    public static int b = 2131230852;

    public static int b0 = 2131231222;

    public static int b1 = 2131231610;

    public static int c = 2131230856;

    public static int c0 = 2131231228;

    public static int c1 = 2131231611;

    public static int d = 2131230858;

    public static int d0 = 2131231232;

    public static int d1 = 2131231613;

    public static int e = 2131230861;

    public static int e0 = 2131231243;

    public static int e1 = 2131231614;

    public static int f = 2131230864;

    public static int f0 = 2131231254;

    public static int f1 = 2131231619;

    public static int g = 2131230867;

    public static int g0 = 2131231257;

    public static int g1 = 2131231620;

    public static int h = 2131230868;

    public static int h0 = 2131231258;

    public static int h1 = 2131231625;

    public static int i = 2131230871;

    public static int i0 = 2131231278;

    public static int i1 = 2131231626;

    public static int j = 2131230872;

    public static int j0 = 2131231279;

    public static int j1 = 2131231631;

    public static int k = 2131230873;

    public static int k0 = 2131231280;

    public static int k1 = 2131231648;

    public static int l = 2131230880;

    public static int l0 = 2131231282;

    public static int l1 = 2131231658;

    public static int m = 2131230881;

    public static int m0 = 2131231285;

    public static int m1 = 2131231666;

    public static int n = 2131230882;

    public static int n0 = 2131231295;

    public static int n1 = 2131231667;

    public static int o = 2131230887;

    public static int o0 = 2131231296;

    public static int o1 = 2131231668;

    public static int p = 2131230888;

    public static int p0 = 2131231297;

    public static int p1 = 2131231669;

    public static int q = 2131230893;

    public static int q0 = 2131231298;

    public static int q1 = 2131231679;

    public static int r = 2131230910;

    public static int r0 = 2131231314;

    public static int r1 = 2131231681;

    public static int s = 2131230912;

    public static int s0 = 2131231319;

    public static int s1 = 2131231682;

    public static int t = 2131230914;

    public static int t0 = 2131231325;

    public static int t1 = 2131231686;

    public static int u = 2131230934;

    public static int u0 = 2131231337;

    public static int v = 2131230939;

    public static int v0 = 2131231387;

    public static int w = 2131230943;

    public static int w0 = 2131231394;

    public static int x = 2131230970;

    public static int x0 = 2131231401;

    public static int y = 2131230972;

    public static int y0 = 2131231403;

    public static int z = 2131230973;

    public static int z0 = 2131231404;

    public static int bg_stop = 2131231687;

    public static int bg_vaccine_status = 2131231688;

    public static int bg_vaccine_status_zero = 2131231689;

    public static int cab_icon_large = 2131231690;

    public static int cab_icon_small = 2131231691;

    public static int chat1 = 2131231692;

    public static int drawablePlaceholder = 2131231693;

    public static int driver_placeholder = 2131231694;

    public static int excel_icon = 2131231695;

    public static int ic_adhoc_request = 2131231696;

    public static int ic_adhoc_spot_rental = 2131231697;

    public static int ic_amenity_default = 2131231698;

    public static int ic_approval = 2131231699;

    public static int ic_asti_ai = 2131231700;

    public static int ic_beverage_history = 2131231701;

    public static int ic_calendar = 2131231702;

    public static int ic_company_policy = 2131231703;

    public static int ic_complaints_feedback = 2131231704;

    public static int ic_desk_booking = 2131231705;

    public static int ic_destination_marker = 2131231706;

    public static int ic_extended_shift = 2131231707;

    public static int ic_fasting = 2131231708;

    public static int ic_fromoffice = 2131231709;

    public static int ic_group_collapsed = 2131231710;

    public static int ic_group_expanded = 2131231711;

    public static int ic_help = 2131231712;

    public static int ic_home = 2131231713;

    public static int ic_insert_file = 2131231714;

    public static int ic_launcher = 2131231715;

    public static int ic_logout = 2131231716;

    public static int ic_marker_point = 2131231717;

    public static int ic_meal_booking = 2131231718;

    public static int ic_menu = 2131231719;

    public static int ic_metro_shuttle = 2131231720;

    public static int ic_non_veg = 2131231721;

    public static int ic_notification = 2131231722;

    public static int ic_notification_history = 2131231723;

    public static int ic_password_hidden = 2131231724;

    public static int ic_password_visible = 2131231725;

    public static int ic_prepaid_cab_request = 2131231726;

    public static int ic_reimbursement = 2131231727;

    public static int ic_reimbursement_approval = 2131231728;

    public static int ic_request_cab = 2131231729;

    public static int ic_roster_drop = 2131231730;

    public static int ic_search_shuttle = 2131231731;

    public static int ic_shuttle = 2131231732;

    public static int ic_shuttle_marker = 2131231733;

    public static int ic_sos = 2131231734;

    public static int ic_source_marker = 2131231735;

    public static int ic_stoppage_marker = 2131231736;

    public static int ic_subscribe_schedule = 2131231737;

    public static int ic_subscribed_stop = 2131231738;

    public static int ic_tooffice = 2131231739;

    public static int ic_trace_shuttle = 2131231740;

    public static int ic_training_video = 2131231741;

    public static int ic_trip_review = 2131231742;

    public static int ic_veg = 2131231743;

    public static int ic_vehicle = 2131231744;

    public static int image_placeholder = 2131231745;

    public static int jpg_icon = 2131231746;

    public static int mystop = 2131231747;

    public static int notificationIcon = 2131231748;

    public static int notification_icon = 2131231749;

    public static int pdf_icon = 2131231750;

    public static int request_date_background = 2131231751;

    public static int rounded_from_office_tab_on_selected = 2131231752;

    public static int selected_date_background = 2131231753;

    public static int swipe_menu_drawable = 2131231754;

    public static int tab_selected_background = 2131231755;

    public static int tab_unselected_background = 2131231756;

    public static int text_icon = 2131231757;

    public static int vaccine_done_background = 2131231758;

    public static int vaccine_not_done_background = 2131231759;
  }

  public abstract static class id {
    public static int A = 2131361828;

    public static int A0 = 2131361894;

    public static int A1 = 2131361970;

    public static int A2 = 2131362045;

    public static int A3 = 2131362110;

    public static int A4 = 2131362181;

    public static int A5 = 2131362360;

    public static int A6 = 2131362433;

    public static int A7 = 2131362559;

    public static int A8 = 2131362674;

    public static int A9 = 2131362754;

    public static int Aa = 2131362876;

    public static int Ab = 2131363048;

    public static int Ac = 2131363207;

    public static int Ad = 2131363315;

    public static int Ae = 2131363434;

    public static int Af = 2131363581;

    public static int Ag = 2131363695;

    public static int Ah = 2131363824;

    public static int Ai = 2131363891;

    public static int Aj = 2131363983;

    public static int B = 2131361829;

    public static int B0 = 2131361896;

    public static int B1 = 2131361971;

    public static int B2 = 2131362046;

    public static int B3 = 2131362111;

    public static int B4 = 2131362182;

    public static int B5 = 2131362362;

    public static int B6 = 2131362434;

    public static int B7 = 2131362565;

    public static int B8 = 2131362675;

    public static int B9 = 2131362755;

    public static int Ba = 2131362877;

    public static int Bb = 2131363049;

    public static int Bc = 2131363222;

    public static int Bd = 2131363319;

    public static int Be = 2131363435;

    public static int Bf = 2131363582;

    public static int Bg = 2131363698;

    public static int Bh = 2131363832;

    public static int Bi = 2131363892;

    public static int Bj = 2131363984;

    public static int C = 2131361831;

    public static int C0 = 2131361898;

    public static int C1 = 2131361972;

    public static int C2 = 2131362047;

    public static int C3 = 2131362112;

    public static int C4 = 2131362183;

    public static int C5 = 2131362363;

    public static int C6 = 2131362435;

    public static int C7 = 2131362572;

    public static int C8 = 2131362682;

    public static int C9 = 2131362758;

    public static int Ca = 2131362878;

    public static int Cb = 2131363050;

    public static int Cc = 2131363224;

    public static int Cd = 2131363320;

    public static int Ce = 2131363436;

    public static int Cf = 2131363583;

    public static int Cg = 2131363699;

    public static int Ch = 2131363834;

    public static int Ci = 2131363893;

    public static int Cj = 2131363985;

    public static int D = 2131361832;

    public static int D0 = 2131361900;

    public static int D1 = 2131361973;

    public static int D2 = 2131362049;

    public static int D3 = 2131362113;

    public static int D4 = 2131362184;

    public static int D5 = 2131362364;

    public static int D6 = 2131362436;

    public static int D7 = 2131362573;

    public static int D8 = 2131362684;

    public static int D9 = 2131362759;

    public static int Da = 2131362884;

    public static int Db = 2131363051;

    public static int Dc = 2131363225;

    public static int Dd = 2131363321;

    public static int De = 2131363437;

    public static int Df = 2131363584;

    public static int Dg = 2131363700;

    public static int Dh = 2131363835;

    public static int Di = 2131363894;

    public static int Dj = 2131363986;

    public static int E = 2131361834;

    public static int E0 = 2131361902;

    public static int E1 = 2131361975;

    public static int E2 = 2131362050;

    public static int E3 = 2131362114;

    public static int E4 = 2131362185;

    public static int E5 = 2131362369;

    public static int E6 = 2131362438;

    public static int E7 = 2131362574;

    public static int E8 = 2131362686;

    public static int E9 = 2131362760;

    public static int Ea = 2131362889;

    public static int Eb = 2131363052;

    public static int Ec = 2131363226;

    public static int Ed = 2131363324;

    public static int Ee = 2131363438;

    public static int Ef = 2131363585;

    public static int Eg = 2131363703;

    public static int Eh = 2131363836;

    public static int Ei = 2131363895;

    public static int Ej = 2131363987;

    public static int F = 2131361835;

    public static int F0 = 2131361903;

    public static int F1 = 2131361978;

    public static int F2 = 2131362051;

    public static int F3 = 2131362115;

    public static int F4 = 2131362186;

    public static int F5 = 2131362370;

    public static int F6 = 2131362439;

    public static int F7 = 2131362575;

    public static int F8 = 2131362692;

    public static int F9 = 2131362761;

    public static int Fa = 2131362890;

    public static int Fb = 2131363053;

    public static int Fc = 2131363227;

    public static int Fd = 2131363327;

    public static int Fe = 2131363440;

    public static int Ff = 2131363586;

    public static int Fg = 2131363705;

    public static int Fh = 2131363837;

    public static int Fi = 2131363896;

    public static int Fj = 2131363988;

    public static int G = 2131361837;

    public static int G0 = 2131361904;

    public static int G1 = 2131361979;

    public static int G2 = 2131362053;

    public static int G3 = 2131362116;

    public static int G4 = 2131362189;

    public static int G5 = 2131362376;

    public static int G6 = 2131362446;

    public static int G7 = 2131362578;

    public static int G8 = 2131362693;

    public static int G9 = 2131362762;

    public static int Ga = 2131362891;

    public static int Gb = 2131363054;

    public static int Gc = 2131363228;

    public static int Gd = 2131363335;

    public static int Ge = 2131363441;

    public static int Gf = 2131363587;

    public static int Gg = 2131363708;

    public static int Gh = 2131363838;

    public static int Gi = 2131363902;

    public static int Gj = 2131363989;

    public static int H = 2131361838;

    public static int H0 = 2131361906;

    public static int H1 = 2131361980;

    public static int H2 = 2131362054;

    public static int H3 = 2131362117;

    public static int H4 = 2131362191;

    public static int H5 = 2131362377;

    public static int H6 = 2131362449;

    public static int H7 = 2131362579;

    public static int H8 = 2131362694;

    public static int H9 = 2131362763;

    public static int Ha = 2131362892;

    public static int Hb = 2131363114;

    public static int Hc = 2131363229;

    public static int Hd = 2131363336;

    public static int He = 2131363444;

    public static int Hf = 2131363588;

    public static int Hg = 2131363712;

    public static int Hh = 2131363839;

    public static int Hi = 2131363904;

    public static int Hj = 2131363990;

    public static int I = 2131361840;

    public static int I0 = 2131361907;

    public static int I1 = 2131361981;

    public static int I2 = 2131362055;

    public static int I3 = 2131362118;

    public static int I4 = 2131362249;

    public static int I5 = 2131362378;

    public static int I6 = 2131362450;

    public static int I7 = 2131362580;

    public static int I8 = 2131362695;

    public static int I9 = 2131362764;

    public static int Ia = 2131362893;

    public static int Ib = 2131363116;

    public static int Ic = 2131363230;

    public static int Id = 2131363339;

    public static int Ie = 2131363445;

    public static int If = 2131363589;

    public static int Ig = 2131363713;

    public static int Ih = 2131363840;

    public static int Ii = 2131363905;

    public static int Ij = 2131363991;

    public static int J = 2131361844;

    public static int J0 = 2131361908;

    public static int J1 = 2131361982;

    public static int J2 = 2131362056;

    public static int J3 = 2131362119;

    public static int J4 = 2131362252;

    public static int J5 = 2131362379;

    public static int J6 = 2131362451;

    public static int J7 = 2131362581;

    public static int J8 = 2131362696;

    public static int J9 = 2131362769;

    public static int Ja = 2131362894;

    public static int Jb = 2131363117;

    public static int Jc = 2131363231;

    public static int Jd = 2131363340;

    public static int Je = 2131363446;

    public static int Jf = 2131363590;

    public static int Jg = 2131363714;

    public static int Jh = 2131363841;

    public static int Ji = 2131363906;

    public static int Jj = 2131363992;

    public static int K = 2131361846;

    public static int K0 = 2131361909;

    public static int K1 = 2131361983;

    public static int K2 = 2131362057;

    public static int K3 = 2131362121;

    public static int K4 = 2131362253;

    public static int K5 = 2131362380;

    public static int K6 = 2131362452;

    public static int K7 = 2131362582;

    public static int K8 = 2131362697;

    public static int K9 = 2131362770;

    public static int Ka = 2131362898;

    public static int Kb = 2131363118;

    public static int Kc = 2131363232;

    public static int Kd = 2131363359;

    public static int Ke = 2131363447;

    public static int Kf = 2131363591;

    public static int Kg = 2131363715;

    public static int Kh = 2131363842;

    public static int Ki = 2131363907;

    public static int Kj = 2131363993;

    public static int L = 2131361847;

    public static int L0 = 2131361910;

    public static int L1 = 2131361984;

    public static int L2 = 2131362058;

    public static int L3 = 2131362122;

    public static int L4 = 2131362254;

    public static int L5 = 2131362381;

    public static int L6 = 2131362455;

    public static int L7 = 2131362583;

    public static int L8 = 2131362698;

    public static int L9 = 2131362771;

    public static int La = 2131362900;

    public static int Lb = 2131363119;

    public static int Lc = 2131363233;

    public static int Ld = 2131363360;

    public static int Le = 2131363448;

    public static int Lf = 2131363592;

    public static int Lg = 2131363717;

    public static int Lh = 2131363844;

    public static int Li = 2131363908;

    public static int Lj = 2131363994;

    public static int M = 2131361848;

    public static int M0 = 2131361911;

    public static int M1 = 2131361985;

    public static int M2 = 2131362059;

    public static int M3 = 2131362123;

    public static int M4 = 2131362256;

    public static int M5 = 2131362382;

    public static int M6 = 2131362456;

    public static int M7 = 2131362584;

    public static int M8 = 2131362699;

    public static int M9 = 2131362772;

    public static int Ma = 2131362901;

    public static int Mb = 2131363120;

    public static int Mc = 2131363234;

    public static int Md = 2131363361;

    public static int Me = 2131363449;

    public static int Mf = 2131363593;

    public static int Mg = 2131363718;

    public static int Mh = 2131363845;

    public static int Mi = 2131363909;

    public static int Mj = 2131363995;

    public static int N = 2131361850;

    public static int N0 = 2131361912;

    public static int N1 = 2131361986;

    public static int N2 = 2131362060;

    public static int N3 = 2131362124;

    public static int N4 = 2131362257;

    public static int N5 = 2131362383;

    public static int N6 = 2131362457;

    public static int N7 = 2131362588;

    public static int N8 = 2131362700;

    public static int N9 = 2131362773;

    public static int Na = 2131362902;

    public static int Nb = 2131363121;

    public static int Nc = 2131363235;

    public static int Nd = 2131363362;

    public static int Ne = 2131363450;

    public static int Nf = 2131363594;

    public static int Ng = 2131363719;

    public static int Nh = 2131363846;

    public static int Ni = 2131363910;

    public static int Nj = 2131363996;

    public static int O = 2131361851;

    public static int O0 = 2131361913;

    public static int O1 = 2131361987;

    public static int O2 = 2131362062;

    public static int O3 = 2131362126;

    public static int O4 = 2131362258;

    public static int O5 = 2131362384;

    public static int O6 = 2131362458;

    public static int O7 = 2131362591;

    public static int O8 = 2131362701;

    public static int O9 = 2131362774;

    public static int Oa = 2131362903;

    public static int Ob = 2131363122;

    public static int Oc = 2131363236;

    public static int Od = 2131363363;

    public static int Oe = 2131363451;

    public static int Of = 2131363595;

    public static int Og = 2131363720;

    public static int Oh = 2131363847;

    public static int Oi = 2131363911;

    public static int Oj = 2131363997;

    public static int P = 2131361852;

    public static int P0 = 2131361914;

    public static int P1 = 2131361988;

    public static int P2 = 2131362064;

    public static int P3 = 2131362127;

    public static int P4 = 2131362259;

    public static int P5 = 2131362385;

    public static int P6 = 2131362459;

    public static int P7 = 2131362592;

    public static int P8 = 2131362702;

    public static int P9 = 2131362775;

    public static int Pa = 2131362905;

    public static int Pb = 2131363123;

    public static int Pc = 2131363240;

    public static int Pd = 2131363364;

    public static int Pe = 2131363452;

    public static int Pf = 2131363596;

    public static int Pg = 2131363723;

    public static int Ph = 2131363848;

    public static int Pi = 2131363912;

    public static int Pj = 2131363998;

    public static int Q = 2131361853;

    public static int Q0 = 2131361915;

    public static int Q1 = 2131361989;

    public static int Q2 = 2131362065;

    public static int Q3 = 2131362128;

    public static int Q4 = 2131362260;

    public static int Q5 = 2131362386;

    public static int Q6 = 2131362461;

    public static int Q7 = 2131362593;

    public static int Q8 = 2131362703;

    public static int Q9 = 2131362776;

    public static int Qa = 2131362916;

    public static int Qb = 2131363124;

    public static int Qc = 2131363241;

    public static int Qd = 2131363365;

    public static int Qe = 2131363453;

    public static int Qf = 2131363629;

    public static int Qg = 2131363724;

    public static int Qh = 2131363850;

    public static int Qi = 2131363915;

    public static int Qj = 2131364000;

    public static int R = 2131361854;

    public static int R0 = 2131361916;

    public static int R1 = 2131361990;

    public static int R2 = 2131362066;

    public static int R3 = 2131362129;

    public static int R4 = 2131362261;

    public static int R5 = 2131362387;

    public static int R6 = 2131362463;

    public static int R7 = 2131362594;

    public static int R8 = 2131362704;

    public static int R9 = 2131362777;

    public static int Ra = 2131362923;

    public static int Rb = 2131363125;

    public static int Rc = 2131363242;

    public static int Rd = 2131363367;

    public static int Re = 2131363454;

    public static int Rf = 2131363632;

    public static int Rg = 2131363726;

    public static int Rh = 2131363852;

    public static int Ri = 2131363920;

    public static int Rj = 2131364001;

    public static int S = 2131361855;

    public static int S0 = 2131361917;

    public static int S1 = 2131361993;

    public static int S2 = 2131362067;

    public static int S3 = 2131362130;

    public static int S4 = 2131362262;

    public static int S5 = 2131362388;

    public static int S6 = 2131362464;

    public static int S7 = 2131362598;

    public static int S8 = 2131362705;

    public static int S9 = 2131362780;

    public static int Sa = 2131362927;

    public static int Sb = 2131363126;

    public static int Sc = 2131363243;

    public static int Sd = 2131363368;

    public static int Se = 2131363458;

    public static int Sf = 2131363633;

    public static int Sg = 2131363727;

    public static int Sh = 2131363853;

    public static int Si = 2131363934;

    public static int Sj = 2131364007;

    public static int T = 2131361856;

    public static int T0 = 2131361918;

    public static int T1 = 2131361995;

    public static int T2 = 2131362069;

    public static int T3 = 2131362132;

    public static int T4 = 2131362274;

    public static int T5 = 2131362389;

    public static int T6 = 2131362466;

    public static int T7 = 2131362606;

    public static int T8 = 2131362706;

    public static int T9 = 2131362781;

    public static int Ta = 2131362930;

    public static int Tb = 2131363127;

    public static int Tc = 2131363244;

    public static int Td = 2131363369;

    public static int Te = 2131363480;

    public static int Tf = 2131363634;

    public static int Tg = 2131363728;

    public static int Th = 2131363854;

    public static int Ti = 2131363935;

    public static int Tj = 2131364010;

    public static int U = 2131361858;

    public static int U0 = 2131361919;

    public static int U1 = 2131361996;

    public static int U2 = 2131362070;

    public static int U3 = 2131362133;

    public static int U4 = 2131362277;

    public static int U5 = 2131362390;

    public static int U6 = 2131362468;

    public static int U7 = 2131362607;

    public static int U8 = 2131362707;

    public static int U9 = 2131362783;

    public static int Ua = 2131362945;

    public static int Ub = 2131363128;

    public static int Uc = 2131363246;

    public static int Ud = 2131363384;

    public static int Ue = 2131363481;

    public static int Uf = 2131363635;

    public static int Ug = 2131363730;

    public static int Uh = 2131363855;

    public static int Ui = 2131363937;

    public static int Uj = 2131364011;

    public static int V = 2131361859;

    public static int V0 = 2131361920;

    public static int V1 = 2131361999;

    public static int V2 = 2131362074;

    public static int V3 = 2131362134;

    public static int V4 = 2131362279;

    public static int V5 = 2131362391;

    public static int V6 = 2131362469;

    public static int V7 = 2131362608;

    public static int V8 = 2131362711;

    public static int V9 = 2131362787;

    public static int Va = 2131362946;

    public static int Vb = 2131363129;

    public static int Vc = 2131363247;

    public static int Vd = 2131363385;

    public static int Ve = 2131363483;

    public static int Vf = 2131363638;

    public static int Vg = 2131363731;

    public static int Vh = 2131363856;

    public static int Vi = 2131363938;

    public static int Vj = 2131364015;

    public static int W = 2131361860;

    public static int W0 = 2131361921;

    public static int W1 = 2131362000;

    public static int W2 = 2131362075;

    public static int W3 = 2131362135;

    public static int W4 = 2131362285;

    public static int W5 = 2131362392;

    public static int W6 = 2131362471;

    public static int W7 = 2131362609;

    public static int W8 = 2131362713;

    public static int W9 = 2131362790;

    public static int Wa = 2131362948;

    public static int Wb = 2131363130;

    public static int Wc = 2131363250;

    public static int Wd = 2131363386;

    public static int We = 2131363485;

    public static int Wf = 2131363639;

    public static int Wg = 2131363732;

    public static int Wh = 2131363858;

    public static int Wi = 2131363939;

    public static int Wj = 2131364017;

    public static int X = 2131361863;

    public static int X0 = 2131361922;

    public static int X1 = 2131362001;

    public static int X2 = 2131362076;

    public static int X3 = 2131362136;

    public static int X4 = 2131362288;

    public static int X5 = 2131362393;

    public static int X6 = 2131362472;

    public static int X7 = 2131362610;

    public static int X8 = 2131362714;

    public static int X9 = 2131362791;

    public static int Xa = 2131362954;

    public static int Xb = 2131363131;

    public static int Xc = 2131363252;

    public static int Xd = 2131363388;

    public static int Xe = 2131363490;

    public static int Xf = 2131363640;

    public static int Xg = 2131363733;

    public static int Xh = 2131363859;

    public static int Xi = 2131363940;

    public static int Xj = 2131364023;

    public static int Y = 2131361864;

    public static int Y0 = 2131361923;

    public static int Y1 = 2131362002;

    public static int Y2 = 2131362077;

    public static int Y3 = 2131362137;

    public static int Y4 = 2131362290;

    public static int Y5 = 2131362394;

    public static int Y6 = 2131362473;

    public static int Y7 = 2131362611;

    public static int Y8 = 2131362718;

    public static int Y9 = 2131362792;

    public static int Ya = 2131362956;

    public static int Yb = 2131363133;

    public static int Yc = 2131363253;

    public static int Yd = 2131363389;

    public static int Ye = 2131363491;

    public static int Yf = 2131363641;

    public static int Yg = 2131363735;

    public static int Yh = 2131363860;

    public static int Yi = 2131363941;

    public static int Yj = 2131364026;

    public static int Z = 2131361865;

    public static int Z0 = 2131361924;

    public static int Z1 = 2131362003;

    public static int Z2 = 2131362079;

    public static int Z3 = 2131362138;

    public static int Z4 = 2131362291;

    public static int Z5 = 2131362395;

    public static int Z6 = 2131362485;

    public static int Z7 = 2131362612;

    public static int Z8 = 2131362719;

    public static int Z9 = 2131362795;

    public static int Za = 2131362957;

    public static int Zb = 2131363134;

    public static int Zc = 2131363257;

    public static int Zd = 2131363394;

    public static int Ze = 2131363493;

    public static int Zf = 2131363642;

    public static int Zg = 2131363736;

    public static int Zh = 2131363861;

    public static int Zi = 2131363942;

    public static int Zj = 2131364027;

    public static int a = 2131361792;

    public static int a0 = 2131361866;

    public static int a1 = 2131361925;

    public static int a2 = 2131362004;

    public static int a3 = 2131362080;

    public static int a4 = 2131362139;

    public static int a5 = 2131362292;

    public static int a6 = 2131362396;

    public static int a7 = 2131362487;

    public static int a8 = 2131362613;

    public static int a9 = 2131362720;

    public static int aa = 2131362798;

    public static int ab = 2131362960;

    public static int ac = 2131363135;

    public static int ad = 2131363258;

    public static int ae = 2131363395;

    public static int af = 2131363502;

    public static int ag = 2131363643;

    public static int ah = 2131363740;

    public static int ai = 2131363862;

    public static int aj = 2131363943;

    public static int ak = 2131364033;

    public static int b = 2131361793;

    public static int b0 = 2131361867;

    public static int b1 = 2131361926;

    public static int b2 = 2131362005;

    public static int b3 = 2131362082;

    public static int b4 = 2131362140;

    public static int b5 = 2131362293;

    public static int b6 = 2131362397;

    public static int b7 = 2131362488;

    public static int b8 = 2131362614;

    public static int b9 = 2131362721;

    public static int ba = 2131362799;

    public static int bb = 2131362961;

    public static int bc = 2131363136;

    public static int bd = 2131363260;

    public static int be = 2131363397;

    public static int bf = 2131363503;

    public static int bg = 2131363644;

    public static int bh = 2131363743;

    public static int bi = 2131363863;

    public static int bj = 2131363944;

    public static int bk = 2131364049;

    public static int c = 2131361798;

    public static int c0 = 2131361868;

    public static int c1 = 2131361929;

    public static int c2 = 2131362009;

    public static int c3 = 2131362083;

    public static int c4 = 2131362141;

    public static int c5 = 2131362294;

    public static int c6 = 2131362398;

    public static int c7 = 2131362489;

    public static int c8 = 2131362615;

    public static int c9 = 2131362724;

    public static int ca = 2131362804;

    public static int cb = 2131362962;

    public static int cc = 2131363138;

    public static int cd = 2131363261;

    public static int ce = 2131363398;

    public static int cf = 2131363504;

    public static int cg = 2131363652;

    public static int ch = 2131363744;

    public static int ci = 2131363864;

    public static int cj = 2131363946;

    public static int ck = 2131364050;

    public static int d = 2131361799;

    public static int d0 = 2131361869;

    public static int d1 = 2131361930;

    public static int d2 = 2131362010;

    public static int d3 = 2131362085;

    public static int d4 = 2131362142;

    public static int d5 = 2131362295;

    public static int d6 = 2131362399;

    public static int d7 = 2131362491;

    public static int d8 = 2131362616;

    public static int d9 = 2131362725;

    public static int da = 2131362805;

    public static int db = 2131362968;

    public static int dc = 2131363139;

    public static int dd = 2131363262;

    public static int de = 2131363399;

    public static int df = 2131363505;

    public static int dg = 2131363653;

    public static int dh = 2131363747;

    public static int di = 2131363865;

    public static int dj = 2131363947;

    public static int dk = 2131364052;

    public static int e = 2131361800;

    public static int e0 = 2131361870;

    public static int e1 = 2131361934;

    public static int e2 = 2131362011;

    public static int e3 = 2131362086;

    public static int e4 = 2131362143;

    public static int e5 = 2131362296;

    public static int e6 = 2131362400;

    public static int e7 = 2131362494;

    public static int e8 = 2131362617;

    public static int e9 = 2131362726;

    public static int ea = 2131362806;

    public static int eb = 2131362969;

    public static int ec = 2131363140;

    public static int ed = 2131363263;

    public static int ee = 2131363400;

    public static int ef = 2131363515;

    public static int eg = 2131363654;

    public static int eh = 2131363748;

    public static int ei = 2131363866;

    public static int ej = 2131363948;

    public static int f = 2131361801;

    public static int f0 = 2131361871;

    public static int f1 = 2131361935;

    public static int f2 = 2131362012;

    public static int f3 = 2131362089;

    public static int f4 = 2131362145;

    public static int f5 = 2131362297;

    public static int f6 = 2131362401;

    public static int f7 = 2131362507;

    public static int f8 = 2131362618;

    public static int f9 = 2131362727;

    public static int fa = 2131362807;

    public static int fb = 2131362970;

    public static int fc = 2131363141;

    public static int fd = 2131363264;

    public static int fe = 2131363401;

    public static int ff = 2131363516;

    public static int fg = 2131363660;

    public static int fh = 2131363762;

    public static int fi = 2131363867;

    public static int fj = 2131363949;

    public static int g = 2131361802;

    public static int g0 = 2131361872;

    public static int g1 = 2131361936;

    public static int g2 = 2131362015;

    public static int g3 = 2131362090;

    public static int g4 = 2131362146;

    public static int g5 = 2131362298;

    public static int g6 = 2131362403;

    public static int g7 = 2131362508;

    public static int g8 = 2131362619;

    public static int g9 = 2131362728;

    public static int ga = 2131362808;

    public static int gb = 2131362972;

    public static int gc = 2131363142;

    public static int gd = 2131363265;

    public static int ge = 2131363405;

    public static int gf = 2131363518;

    public static int gg = 2131363661;

    public static int gh = 2131363766;

    public static int gi = 2131363868;

    public static int gj = 2131363950;

    public static int h = 2131361803;

    public static int h0 = 2131361873;

    public static int h1 = 2131361937;

    public static int h2 = 2131362016;

    public static int h3 = 2131362091;

    public static int h4 = 2131362147;

    public static int h5 = 2131362299;

    public static int h6 = 2131362404;

    public static int h7 = 2131362510;

    public static int h8 = 2131362620;

    public static int h9 = 2131362729;

    public static int ha = 2131362816;

    public static int hb = 2131362973;

    public static int hc = 2131363144;

    public static int hd = 2131363266;

    public static int he = 2131363406;

    public static int hf = 2131363524;

    public static int hg = 2131363662;

    public static int hh = 2131363773;

    public static int hi = 2131363869;

    public static int hj = 2131363951;

    public static int i = 2131361804;

    public static int i0 = 2131361874;

    public static int i1 = 2131361938;

    public static int i2 = 2131362019;

    public static int i3 = 2131362092;

    public static int i4 = 2131362150;

    public static int i5 = 2131362302;

    public static int i6 = 2131362405;

    public static int i7 = 2131362512;

    public static int i8 = 2131362621;

    public static int i9 = 2131362730;

    public static int ia = 2131362817;

    public static int ib = 2131362975;

    public static int ic = 2131363145;

    public static int id = 2131363267;

    public static int ie = 2131363407;

    public static int if_ = 2131363526;

    public static int ig = 2131363663;

    public static int ih = 2131363774;

    public static int ii = 2131363870;

    public static int ij = 2131363957;

    public static int j = 2131361806;

    public static int j0 = 2131361875;

    public static int j1 = 2131361939;

    public static int j2 = 2131362020;

    public static int j3 = 2131362093;

    public static int j4 = 2131362151;

    public static int j5 = 2131362312;

    public static int j6 = 2131362406;

    public static int j7 = 2131362516;

    public static int j8 = 2131362623;

    public static int j9 = 2131362731;

    public static int ja = 2131362829;

    public static int jb = 2131362979;

    public static int jc = 2131363149;

    public static int jd = 2131363268;

    public static int je = 2131363408;

    public static int jf = 2131363528;

    public static int jg = 2131363664;

    public static int jh = 2131363787;

    public static int ji = 2131363871;

    public static int jj = 2131363958;

    public static int k = 2131361807;

    public static int k0 = 2131361876;

    public static int k1 = 2131361940;

    public static int k2 = 2131362021;

    public static int k3 = 2131362094;

    public static int k4 = 2131362152;

    public static int k5 = 2131362320;

    public static int k6 = 2131362407;

    public static int k7 = 2131362518;

    public static int k8 = 2131362625;

    public static int k9 = 2131362732;

    public static int ka = 2131362830;

    public static int kb = 2131362980;

    public static int kc = 2131363150;

    public static int kd = 2131363269;

    public static int ke = 2131363409;

    public static int kf = 2131363545;

    public static int kg = 2131363665;

    public static int kh = 2131363788;

    public static int ki = 2131363873;

    public static int kj = 2131363959;

    public static int l = 2131361808;

    public static int l0 = 2131361877;

    public static int l1 = 2131361942;

    public static int l2 = 2131362023;

    public static int l3 = 2131362095;

    public static int l4 = 2131362153;

    public static int l5 = 2131362321;

    public static int l6 = 2131362408;

    public static int l7 = 2131362519;

    public static int l8 = 2131362628;

    public static int l9 = 2131362733;

    public static int la = 2131362831;

    public static int lb = 2131362981;

    public static int lc = 2131363151;

    public static int ld = 2131363270;

    public static int le = 2131363411;

    public static int lf = 2131363550;

    public static int lg = 2131363666;

    public static int lh = 2131363789;

    public static int li = 2131363874;

    public static int lj = 2131363960;

    public static int m = 2131361809;

    public static int m0 = 2131361878;

    public static int m1 = 2131361943;

    public static int m2 = 2131362024;

    public static int m3 = 2131362096;

    public static int m4 = 2131362155;

    public static int m5 = 2131362322;

    public static int m6 = 2131362409;

    public static int m7 = 2131362521;

    public static int m8 = 2131362629;

    public static int m9 = 2131362734;

    public static int ma = 2131362832;

    public static int mb = 2131362982;

    public static int mc = 2131363153;

    public static int md = 2131363271;

    public static int me = 2131363413;

    public static int mf = 2131363551;

    public static int mg = 2131363667;

    public static int mh = 2131363790;

    public static int mi = 2131363875;

    public static int mj = 2131363961;

    public static int n = 2131361810;

    public static int n0 = 2131361879;

    public static int n1 = 2131361947;

    public static int n2 = 2131362025;

    public static int n3 = 2131362097;

    public static int n4 = 2131362156;

    public static int n5 = 2131362323;

    public static int n6 = 2131362410;

    public static int n7 = 2131362527;

    public static int n8 = 2131362630;

    public static int n9 = 2131362735;

    public static int na = 2131362833;

    public static int nb = 2131362985;

    public static int nc = 2131363154;

    public static int nd = 2131363272;

    public static int ne = 2131363415;

    public static int nf = 2131363552;

    public static int ng = 2131363668;

    public static int nh = 2131363791;

    public static int ni = 2131363876;

    public static int nj = 2131363963;

    public static int o = 2131361813;

    public static int o0 = 2131361880;

    public static int o1 = 2131361949;

    public static int o2 = 2131362026;

    public static int o3 = 2131362098;

    public static int o4 = 2131362157;

    public static int o5 = 2131362328;

    public static int o6 = 2131362412;

    public static int o7 = 2131362528;

    public static int o8 = 2131362637;

    public static int o9 = 2131362736;

    public static int oa = 2131362834;

    public static int ob = 2131362988;

    public static int oc = 2131363159;

    public static int od = 2131363275;

    public static int oe = 2131363416;

    public static int of = 2131363553;

    public static int og = 2131363669;

    public static int oh = 2131363792;

    public static int oi = 2131363877;

    public static int oj = 2131363964;

    public static int p = 2131361814;

    public static int p0 = 2131361881;

    public static int p1 = 2131361950;

    public static int p2 = 2131362027;

    public static int p3 = 2131362099;

    public static int p4 = 2131362158;

    public static int p5 = 2131362335;

    public static int p6 = 2131362413;

    public static int p7 = 2131362531;

    public static int p8 = 2131362645;

    public static int p9 = 2131362737;

    public static int pa = 2131362836;

    public static int pb = 2131362989;

    public static int pc = 2131363160;

    public static int pd = 2131363276;

    public static int pe = 2131363417;

    public static int pf = 2131363554;

    public static int pg = 2131363670;

    public static int ph = 2131363797;

    public static int pi = 2131363879;

    public static int pj = 2131363965;

    public static int q = 2131361815;

    public static int q0 = 2131361882;

    public static int q1 = 2131361954;

    public static int q2 = 2131362028;

    public static int q3 = 2131362100;

    public static int q4 = 2131362159;

    public static int q5 = 2131362341;

    public static int q6 = 2131362414;

    public static int q7 = 2131362532;

    public static int q8 = 2131362648;

    public static int q9 = 2131362738;

    public static int qa = 2131362838;

    public static int qb = 2131362991;

    public static int qc = 2131363170;

    public static int qd = 2131363291;

    public static int qe = 2131363418;

    public static int qf = 2131363555;

    public static int qg = 2131363671;

    public static int qh = 2131363798;

    public static int qi = 2131363880;

    public static int qj = 2131363966;

    public static int r = 2131361816;

    public static int r0 = 2131361883;

    public static int r1 = 2131361955;

    public static int r2 = 2131362029;

    public static int r3 = 2131362101;

    public static int r4 = 2131362160;

    public static int r5 = 2131362342;

    public static int r6 = 2131362418;

    public static int r7 = 2131362534;

    public static int r8 = 2131362651;

    public static int r9 = 2131362740;

    public static int ra = 2131362839;

    public static int rb = 2131362994;

    public static int rc = 2131363172;

    public static int rd = 2131363292;

    public static int re = 2131363421;

    public static int rf = 2131363557;

    public static int rg = 2131363672;

    public static int rh = 2131363805;

    public static int ri = 2131363881;

    public static int rj = 2131363968;

    public static int s = 2131361818;

    public static int s0 = 2131361884;

    public static int s1 = 2131361956;

    public static int s2 = 2131362033;

    public static int s3 = 2131362102;

    public static int s4 = 2131362161;

    public static int s5 = 2131362344;

    public static int s6 = 2131362420;

    public static int s7 = 2131362536;

    public static int s8 = 2131362662;

    public static int s9 = 2131362741;

    public static int sa = 2131362840;

    public static int sb = 2131363026;

    public static int sc = 2131363196;

    public static int sd = 2131363293;

    public static int se = 2131363422;

    public static int sf = 2131363558;

    public static int sg = 2131363677;

    public static int sh = 2131363807;

    public static int si = 2131363882;

    public static int sj = 2131363970;

    public static int t = 2131361819;

    public static int t0 = 2131361886;

    public static int t1 = 2131361957;

    public static int t2 = 2131362034;

    public static int t3 = 2131362103;

    public static int t4 = 2131362165;

    public static int t5 = 2131362345;

    public static int t6 = 2131362421;

    public static int t7 = 2131362537;

    public static int t8 = 2131362664;

    public static int t9 = 2131362742;

    public static int ta = 2131362842;

    public static int tb = 2131363028;

    public static int tc = 2131363197;

    public static int td = 2131363296;

    public static int te = 2131363424;

    public static int tf = 2131363559;

    public static int tg = 2131363678;

    public static int th = 2131363808;

    public static int ti = 2131363883;

    public static int tj = 2131363974;

    public static int u = 2131361820;

    public static int u0 = 2131361887;

    public static int u1 = 2131361958;

    public static int u2 = 2131362035;

    public static int u3 = 2131362104;

    public static int u4 = 2131362166;

    public static int u5 = 2131362346;

    public static int u6 = 2131362422;

    public static int u7 = 2131362538;

    public static int u8 = 2131362665;

    public static int u9 = 2131362743;

    public static int ua = 2131362844;

    public static int ub = 2131363030;

    public static int uc = 2131363199;

    public static int ud = 2131363297;

    public static int ue = 2131363427;

    public static int uf = 2131363561;

    public static int ug = 2131363679;

    public static int uh = 2131363813;

    public static int ui = 2131363884;

    public static int uj = 2131363975;

    public static int v = 2131361821;

    public static int v0 = 2131361888;

    public static int v1 = 2131361962;

    public static int v2 = 2131362036;

    public static int v3 = 2131362105;

    public static int v4 = 2131362167;

    public static int v5 = 2131362353;

    public static int v6 = 2131362423;

    public static int v7 = 2131362539;

    public static int v8 = 2131362667;

    public static int v9 = 2131362744;

    public static int va = 2131362845;

    public static int vb = 2131363032;

    public static int vc = 2131363200;

    public static int vd = 2131363298;

    public static int ve = 2131363428;

    public static int vf = 2131363562;

    public static int vg = 2131363680;

    public static int vh = 2131363814;

    public static int vi = 2131363886;

    public static int vj = 2131363976;

    public static int w = 2131361822;

    public static int w0 = 2131361889;

    public static int w1 = 2131361963;

    public static int w2 = 2131362037;

    public static int w3 = 2131362106;

    public static int w4 = 2131362168;

    public static int w5 = 2131362354;

    public static int w6 = 2131362424;

    public static int w7 = 2131362540;

    public static int w8 = 2131362668;

    public static int w9 = 2131362747;

    public static int wa = 2131362847;

    public static int wb = 2131363035;

    public static int wc = 2131363202;

    public static int wd = 2131363299;

    public static int we = 2131363429;

    public static int wf = 2131363570;

    public static int wg = 2131363681;

    public static int wh = 2131363815;

    public static int wi = 2131363887;

    public static int wj = 2131363978;

    public static int x = 2131361823;

    public static int x0 = 2131361890;

    public static int x1 = 2131361966;

    public static int x2 = 2131362038;

    public static int x3 = 2131362107;

    public static int x4 = 2131362169;

    public static int x5 = 2131362356;

    public static int x6 = 2131362425;

    public static int x7 = 2131362548;

    public static int x8 = 2131362669;

    public static int x9 = 2131362748;

    public static int xa = 2131362848;

    public static int xb = 2131363039;

    public static int xc = 2131363203;

    public static int xd = 2131363304;

    public static int xe = 2131363430;

    public static int xf = 2131363572;

    public static int xg = 2131363682;

    public static int xh = 2131363816;

    public static int xi = 2131363888;

    public static int xj = 2131363979;

    public static int y = 2131361824;

    public static int y0 = 2131361892;

    public static int y1 = 2131361968;

    public static int y2 = 2131362039;

    public static int y3 = 2131362108;

    public static int y4 = 2131362171;

    public static int y5 = 2131362357;

    public static int y6 = 2131362430;

    public static int y7 = 2131362552;

    public static int y8 = 2131362670;

    public static int y9 = 2131362749;

    public static int ya = 2131362852;

    public static int yb = 2131363046;

    public static int yc = 2131363204;

    public static int yd = 2131363307;

    public static int ye = 2131363431;

    public static int yf = 2131363574;

    public static int yg = 2131363683;

    public static int yh = 2131363818;

    public static int yi = 2131363889;

    public static int yj = 2131363980;

    public static int z = 2131361827;

    public static int z0 = 2131361893;

    public static int z1 = 2131361969;

    public static int z2 = 2131362040;

    public static int z3 = 2131362109;

    public static int z4 = 2131362180;

    public static int z5 = 2131362359;

    public static int z6 = 2131362431;

    public static int z7 = 2131362553;

    public static int z8 = 2131362672;

    public static int z9 = 2131362753;

    public static int za = 2131362853;

    public static int zb = 2131363047;

    public static int zc = 2131363206;

    public static int zd = 2131363312;

    public static int ze = 2131363432;

    public static int zf = 2131363578;

    public static int zg = 2131363684;

    public static int zh = 2131363823;

    public static int zi = 2131363890;

    public static int zj = 2131363982;

    public static int AppCompatImageView = 2131364053;

    public static int Details = 2131364054;

    public static int HomeArrow_AppCompatImageView = 2131364055;

    public static int LinearLayoutDots = 2131364056;

    public static int RequestDetails = 2131364057;

    public static int Success_ImageView = 2131364058;

    public static int Title_AppCompatTextView = 2131364059;

    public static int accept_policy = 2131364060;

    public static int adHocCabReqListView = 2131364061;

    public static int addressEditText = 2131364062;

    public static int addressLayout = 2131364063;

    public static int addressListView = 2131364064;

    public static int address_edit_text = 2131364065;

    public static int address_list_view = 2131364066;

    public static int address_text = 2131364067;

    public static int adhoc_history = 2131364068;

    public static int adhoc_recycler_view = 2131364069;

    public static int adressText = 2131364070;

    public static int afm_policy_tv = 2131364071;

    public static int agree_terms_and_conditions = 2131364072;

    public static int alert_container = 2131364073;

    public static int alert_date = 2131364074;

    public static int alert_message = 2131364075;

    public static int alert_title = 2131364076;

    public static int all_review_list_view = 2131364077;

    public static int alt_amount_claim = 2131364078;

    public static int amenities_container = 2131364079;

    public static int appbar_layout = 2131364080;

    public static int approve_button = 2131364081;

    public static int asti_title_tv = 2131364082;

    public static int autocompleteLayout = 2131364083;

    public static int backArrow_iv = 2131364084;

    public static int backImage = 2131364085;

    public static int back_arrow = 2131364086;

    public static int back_button = 2131364087;

    public static int back_icon = 2131364088;

    public static int back_image = 2131364089;

    public static int back_image_view = 2131364090;

    public static int back_img = 2131364091;

    public static int balance_label = 2131364092;

    public static int balance_layout = 2131364093;

    public static int balance_text = 2131364094;

    public static int base_price_text = 2131364095;

    public static int bookMealButton = 2131364096;

    public static int book_desk = 2131364097;

    public static int bottom_sheet = 2131364098;

    public static int branchCabNo = 2131364099;

    public static int branchSpinner = 2131364100;

    public static int branch_spinner = 2131364101;

    public static int btnCancel = 2131364102;

    public static int btnContinue = 2131364103;

    public static int btnDeny = 2131364104;

    public static int btnDetails = 2131364105;

    public static int btnSubmitRemark = 2131364106;

    public static int btnViewDetails = 2131364107;

    public static int btn_Save = 2131364108;

    public static int btn_beverage = 2131364109;

    public static int btn_submit_meal = 2131364110;

    public static int busSchedule = 2131364111;

    public static int bus_list_view = 2131364112;

    public static int cabReqSwipe = 2131364113;

    public static int cab_history_tab_layout = 2131364114;

    public static int cab_history_view_pager = 2131364115;

    public static int cab_request_date_title = 2131364116;

    public static int cab_request_date_value = 2131364117;

    public static int cab_requests_recycler_view = 2131364118;

    public static int calendarContainer = 2131364119;

    public static int calendar_container = 2131364120;

    public static int call_to_driver_iv = 2131364121;

    public static int call_view_layout = 2131364122;

    public static int cancelButton = 2131364123;

    public static int cancel_btn = 2131364124;

    public static int cancel_button = 2131364125;

    public static int cancel_req_btn = 2131364126;

    public static int capacity_tv = 2131364127;

    public static int card_content = 2131364128;

    public static int card_title = 2131364129;

    public static int chatbot_web_view = 2131364130;

    public static int check_image = 2131364131;

    public static int cl_vehicle_item = 2131364132;

    public static int closeButton = 2131364133;

    public static int close_button = 2131364134;

    public static int co_passenger_code = 2131364135;

    public static int co_passenger_eta = 2131364136;

    public static int co_passenger_layout = 2131364137;

    public static int co_passenger_name = 2131364138;

    public static int co_passenger_section = 2131364139;

    public static int company_web_view = 2131364140;

    public static int concernclaim = 2131364141;

    public static int confirmButton = 2131364142;

    public static int confirm_button = 2131364143;

    public static int contact1_tv = 2131364144;

    public static int contact2_tv = 2131364145;

    public static int container = 2131364146;

    public static int continueButton = 2131364147;

    public static int coordinatorLayout = 2131364148;

    public static int dataLayout = 2131364149;

    public static int data_layout = 2131364150;

    public static int date_range = 2131364151;

    public static int date_select = 2131364152;

    public static int date_subhead = 2131364153;

    public static int date_text = 2131364154;

    public static int date_title = 2131364155;

    public static int date_view_ll = 2131364156;

    public static int delete_button = 2131364157;

    public static int deskBookingButton = 2131364158;

    public static int destinationInput = 2131364159;

    public static int destination_address = 2131364160;

    public static int destination_address_1 = 2131364161;

    public static int destination_divider = 2131364162;

    public static int destination_text = 2131364163;

    public static int dialog_header_tv = 2131364164;

    public static int dialog_message_tv = 2131364165;

    public static int dialog_ok_btn = 2131364166;

    public static int dnd_allow = 2131364167;

    public static int dnd_dismiss = 2131364168;

    public static int dnd_message = 2131364169;

    public static int done_button = 2131364170;

    public static int done_date = 2131364171;

    public static int done_date_icon = 2131364172;

    public static int drawer_layout = 2131364173;

    public static int drawer_menu_recycler_view = 2131364174;

    public static int driver_call_button = 2131364175;

    public static int driver_call_layout = 2131364176;

    public static int driver_image = 2131364177;

    public static int driver_name_title = 2131364178;

    public static int driver_name_value = 2131364179;

    public static int driver_no_tv = 2131364180;

    public static int driver_phone_title = 2131364181;

    public static int driver_phone_value = 2131364182;

    public static int driver_vehicle_title = 2131364183;

    public static int driver_vehicle_value = 2131364184;

    public static int dropLayout = 2131364185;

    public static int drop_address_text = 2131364186;

    public static int drop_subhead = 2131364187;

    public static int ed_autocomplete_places = 2131364188;

    public static int edit_profile_layout = 2131364189;

    public static int edit_profile_text = 2131364190;

    public static int editplace = 2131364191;

    public static int effective_from_text = 2131364192;

    public static int emailId_edit = 2131364193;

    public static int email_caption_text = 2131364194;

    public static int email_id_edit_text = 2131364195;

    public static int email_layout = 2131364196;

    public static int email_tv = 2131364197;

    public static int email_verification_text = 2131364198;

    public static int emp_Name = 2131364199;

    public static int emp_code_text = 2131364200;

    public static int emp_name_text = 2131364201;

    public static int emp_recycle = 2131364202;

    public static int emp_role_text = 2131364203;

    public static int employeeCode = 2131364204;

    public static int emptyListview = 2131364205;

    public static int emptyStateText = 2131364206;

    public static int emptyView = 2131364207;

    public static int empty_layout = 2131364208;

    public static int empty_list_text = 2131364209;

    public static int empty_list_text_view = 2131364210;

    public static int empty_text = 2131364211;

    public static int empty_view = 2131364212;

    public static int endDateEdit = 2131364213;

    public static int end_date_et = 2131364214;

    public static int end_date_text = 2131364215;

    public static int escort_name_colon = 2131364216;

    public static int escort_name_title = 2131364217;

    public static int escort_name_value = 2131364218;

    public static int escort_phone_colon = 2131364219;

    public static int escort_phone_title = 2131364220;

    public static int escort_phone_value = 2131364221;

    public static int escort_section = 2131364222;

    public static int estimated_time_section = 2131364223;

    public static int estimated_time_title = 2131364224;

    public static int estimated_time_value = 2131364225;

    public static int etRemark = 2131364226;

    public static int et_search = 2131364227;

    public static int eta = 2131364228;

    public static int eta_data_not_available = 2131364229;

    public static int eta_layout = 2131364230;

    public static int eta_title = 2131364231;

    public static int eta_tv = 2131364232;

    public static int eta_value = 2131364233;

    public static int everyDayButton = 2131364234;

    public static int expandable_fab = 2131364235;

    public static int fab_layout = 2131364236;

    public static int fab_layout_secondary = 2131364237;

    public static int fab_reveal_layout = 2131364238;

    public static int failure_text = 2131364239;

    public static int feedbackInput = 2131364240;

    public static int filter_button = 2131364241;

    public static int first_check_box = 2131364242;

    public static int food_allergy_input = 2131364243;

    public static int food_type_text = 2131364244;

    public static int food_types_container = 2131364245;

    public static int forgot_password_tv = 2131364246;

    public static int form_view = 2131364247;

    public static int fragment_container = 2131364248;

    public static int frame_container = 2131364249;

    public static int frame_container_1 = 2131364250;

    public static int frame_other = 2131364251;

    public static int fromOfficeBtn = 2131364252;

    public static int fromOfficeTab = 2131364253;

    public static int from_date_tv = 2131364254;

    public static int guest_count_input = 2131364255;

    public static int guest_minus_button = 2131364256;

    public static int guest_plus_button = 2131364257;

    public static int header_text = 2131364258;

    public static int heading = 2131364259;

    public static int homeIv = 2131364260;

    public static int home_arrow = 2131364261;

    public static int hybridDaysButton = 2131364262;

    public static int hybridDaysLayout = 2131364263;

    public static int id_routetag_layout = 2131364264;

    public static int id_routetag_value_textview = 2131364265;

    public static int item_container = 2131364266;

    public static int iv_action = 2131364267;

    public static int iv_back = 2131364268;

    public static int iv_back_navigation = 2131364269;

    public static int iv_delete = 2131364270;

    public static int iv_driver_image = 2131364271;

    public static int iv_group_indicator = 2131364272;

    public static int iv_option = 2131364273;

    public static int l_LAYOUT = 2131364274;

    public static int l_LAYOUT1 = 2131364275;

    public static int late_stay_group = 2131364276;

    public static int late_stay_radio = 2131364277;

    public static int leave_action_btn = 2131364278;

    public static int link_verify_layout = 2131364279;

    public static int llActions = 2131364280;

    public static int ll_help_desk_mail = 2131364281;

    public static int ll_help_desk_number = 2131364282;

    public static int ll_no_trips = 2131364283;

    public static int ll_trip_content = 2131364284;

    public static int ll_trip_row = 2131364285;

    public static int locationMarker = 2131364286;

    public static int map = 2131364287;

    public static int mapContainer = 2131364288;

    public static int map_container = 2131364289;

    public static int map_fragment = 2131364290;

    public static int map_view_layout = 2131364291;

    public static int mapviewButton = 2131364292;

    public static int mark_holiday_btn = 2131364293;

    public static int marks_text = 2131364294;

    public static int mealButtonFive = 2131364295;

    public static int mealButtonFour = 2131364296;

    public static int mealButtonOne = 2131364297;

    public static int mealButtonThree = 2131364298;

    public static int mealButtonTwo = 2131364299;

    public static int mealCheckBoxOne = 2131364300;

    public static int mealCheckBoxTwo = 2131364301;

    public static int mealRecyclerView = 2131364302;

    public static int mealTypeLabel = 2131364303;

    public static int meal_button = 2131364304;

    public static int meal_recycler_view = 2131364305;

    public static int meal_req_recycler_view = 2131364306;

    public static int meal_req_swipe = 2131364307;

    public static int meal_type_date_text = 2131364308;

    public static int menu_action = 2131364309;

    public static int menu_history = 2131364310;

    public static int menu_item = 2131364311;

    public static int menu_item_action = 2131364312;

    public static int menu_items_container = 2131364313;

    public static int menu_option = 2131364314;

    public static int message = 2131364315;

    public static int message_text = 2131364316;

    public static int message_view = 2131364317;

    public static int messagesContainer = 2131364318;

    public static int mode_layout = 2131364319;

    public static int mode_spinner = 2131364320;

    public static int modified_address_text = 2131364321;

    public static int multiple_mark_as_holidays_btn = 2131364322;

    public static int mystopLocation_edit = 2131364323;

    public static int name_text = 2131364324;

    public static int navigation_icon = 2131364325;

    public static int net_paid_tv = 2131364326;

    public static int network_layout = 2131364327;

    public static int next_button = 2131364328;

    public static int noCabReqHistoryLayout = 2131364329;

    public static int noDataLayout = 2131364330;

    public static int no_data_layout = 2131364331;

    public static int no_data_text = 2131364332;

    public static int no_data_text_view = 2131364333;

    public static int no_payment_history_layout = 2131364334;

    public static int no_pending_review = 2131364335;

    public static int no_plan_data_tv = 2131364336;

    public static int normalButton = 2131364337;

    public static int normal_radio = 2131364338;

    public static int note = 2131364339;

    public static int notification_container = 2131364340;

    public static int notification_count = 2131364341;

    public static int notification_icon = 2131364342;

    public static int notification_time = 2131364343;

    public static int number_of_days_text = 2131364344;

    public static int number_of_trips_text = 2131364345;

    public static int officeSpinner = 2131364346;

    public static int office_address_recycler_view = 2131364347;

    public static int office_floor_name = 2131364348;

    public static int office_spinner = 2131364349;

    public static int okBtn = 2131364350;

    public static int options_menu_item = 2131364351;

    public static int other_reason_label = 2131364352;

    public static int otp_title = 2131364353;

    public static int otp_value = 2131364354;

    public static int paid_tv = 2131364355;

    public static int passangersList = 2131364356;

    public static int password_et = 2131364357;

    public static int password_expiry = 2131364358;

    public static int password_later = 2131364359;

    public static int pay_now_button = 2131364360;

    public static int payment_count_details_layout = 2131364361;

    public static int payment_history_list_view = 2131364362;

    public static int pending_text = 2131364363;

    public static int phonenumber_edit = 2131364364;

    public static int picklocation = 2131364365;

    public static int pickupButton = 2131364366;

    public static int pickupLayout = 2131364367;

    public static int pickup_address_text = 2131364368;

    public static int plainidTv = 2131364369;

    public static int plainid_tv = 2131364370;

    public static int plan_info_layout = 2131364371;

    public static int policy_changed_tv = 2131364372;

    public static int policy_title = 2131364373;

    public static int policy_web_view = 2131364374;

    public static int previous_button = 2131364375;

    public static int pricing_label_text = 2131364376;

    public static int privacy_policy_tv = 2131364377;

    public static int process_status_tv = 2131364378;

    public static int progressBar = 2131364379;

    public static int progress_bar = 2131364380;

    public static int qa_submit_button = 2131364381;

    public static int qr_code_scan_fab = 2131364382;

    public static int queryHistorySwipe = 2131364383;

    public static int query_history_list = 2131364384;

    public static int query_history_swipe = 2131364385;

    public static int question_counter_text = 2131364386;

    public static int question_recycler_view = 2131364387;

    public static int ratingBar = 2131364388;

    public static int rating_card = 2131364389;

    public static int rating_comment = 2131364390;

    public static int reason_input = 2131364391;

    public static int reason_input_layout = 2131364392;

    public static int reason_spinner = 2131364393;

    public static int recycler_view_pendingRequests = 2131364394;

    public static int refund_tv = 2131364395;

    public static int reg_no_tv = 2131364396;

    public static int register_tv = 2131364397;

    public static int reimbursement_rv = 2131364398;

    public static int remarkEdit = 2131364399;

    public static int remember_checkbox = 2131364400;

    public static int replay_textTv = 2131364401;

    public static int replaybtn = 2131364402;

    public static int req_subhead = 2131364403;

    public static int request_expected_time_tv = 2131364404;

    public static int request_expected_time_value_tv = 2131364405;

    public static int request_order_tv = 2131364406;

    public static int request_status_tv = 2131364407;

    public static int request_type_title = 2131364408;

    public static int request_type_value = 2131364409;

    public static int reset = 2131364410;

    public static int reset_password = 2131364411;

    public static int retake_button = 2131364412;

    public static int room_name = 2131364413;

    public static int room_type_name = 2131364414;

    public static int root_layout = 2131364415;

    public static int route_tag_header = 2131364416;

    public static int route_tag_text = 2131364417;

    public static int rv_vehicles = 2131364418;

    public static int safety_check_message = 2131364419;

    public static int safety_check_no = 2131364420;

    public static int safety_check_title = 2131364421;

    public static int safety_check_yes = 2131364422;

    public static int schedule_calendar_container = 2131364423;

    public static int schedule_list = 2131364424;

    public static int scrollView = 2131364425;

    public static int search_et = 2131364426;

    public static int search_metroshuttle_TabLayout = 2131364427;

    public static int search_schedule_TabLayout = 2131364428;

    public static int search_shuttle_TabLayout = 2131364429;

    public static int search_toolbar = 2131364430;

    public static int second_check_box = 2131364431;

    public static int secondary_action_layout = 2131364432;

    public static int selected_dates_tv = 2131364433;

    public static int selectedstop = 2131364434;

    public static int seletcedlocation = 2131364435;

    public static int sending_view = 2131364436;

    public static int shift_name_text = 2131364437;

    public static int shift_name_text_view = 2131364438;

    public static int shift_name_title_tv = 2131364439;

    public static int shift_time = 2131364440;

    public static int shift_time_text = 2131364441;

    public static int shift_title = 2131364442;

    public static int shift_value = 2131364443;

    public static int shifttimeTv = 2131364444;

    public static int shifttime_tv = 2131364445;

    public static int shimmer_recycler_view = 2131364446;

    public static int show_password_iv = 2131364447;

    public static int shuttle_info_card_view = 2131364448;

    public static int shuttles_list_view = 2131364449;

    public static int shuttles_map_view = 2131364450;

    public static int sign_in_btn = 2131364451;

    public static int signin_text = 2131364452;

    public static int skipBtn = 2131364453;

    public static int slot_icon = 2131364454;

    public static int slot_label_s = 2131364455;

    public static int slot_spinner = 2131364456;

    public static int slot_title = 2131364457;

    public static int sos_fab = 2131364458;

    public static int sourceInput = 2131364459;

    public static int source_address = 2131364460;

    public static int source_address_1 = 2131364461;

    public static int source_divider = 2131364462;

    public static int source_text = 2131364463;

    public static int spinner = 2131364464;

    public static int spinnerLayout = 2131364465;

    public static int spinner_subhead = 2131364466;

    public static int sso_tv = 2131364467;

    public static int startDateEdit = 2131364468;

    public static int start_date_et = 2131364469;

    public static int start_date_input = 2131364470;

    public static int start_date_text = 2131364471;

    public static int stop_address = 2131364472;

    public static int stop_icon = 2131364473;

    public static int stops_layout = 2131364474;

    public static int submitButton = 2131364475;

    public static int submitChanges = 2131364476;

    public static int submitList = 2131364477;

    public static int submit_button = 2131364478;

    public static int submit_request_button = 2131364479;

    public static int subscribed_schedules_list = 2131364480;

    public static int subscribed_schedules_swipe = 2131364481;

    public static int surname_edit = 2131364482;

    public static int swipe_refresh = 2131364483;

    public static int swipe_refresh_layout = 2131364484;

    public static int switch_guideline = 2131364485;

    public static int tab_layout = 2131364486;

    public static int taptofinishAddress = 2131364487;

    public static int text = 2131364488;

    public static int thirdButton = 2131364489;

    public static int third_check_box = 2131364490;

    public static int time_label = 2131364491;

    public static int time_label_s = 2131364492;

    public static int time_select = 2131364493;

    public static int time_select_icon = 2131364494;

    public static int timing_tv = 2131364495;

    public static int title = 2131364496;

    public static int title_text = 2131364497;

    public static int title_tv = 2131364498;

    public static int toOfficeBtn = 2131364499;

    public static int toOfficeTab = 2131364500;

    public static int to_date_tv = 2131364501;

    public static int toast_image = 2131364502;

    public static int toast_text = 2131364503;

    public static int tokenvalueTv = 2131364504;

    public static int tokenvalue_tv = 2131364505;

    public static int toolbar = 2131364506;

    public static int toolbarTitle = 2131364507;

    public static int toolbar_back_img = 2131364508;

    public static int toolbar_subtitle = 2131364509;

    public static int toolbar_title = 2131364510;

    public static int toolbar_title_text = 2131364511;

    public static int total_amount_text = 2131364512;

    public static int traceCabFAB = 2131364513;

    public static int trace_button = 2131364514;

    public static int trace_cab_fab = 2131364515;

    public static int trip_details_button = 2131364516;

    public static int trip_details_scrollview = 2131364517;

    public static int trip_divider = 2131364518;

    public static int trip_rating_list = 2131364519;

    public static int trip_time = 2131364520;

    public static int trip_type = 2131364521;

    public static int trip_type_title = 2131364522;

    public static int trip_type_value = 2131364523;

    public static int try_again_text = 2131364524;

    public static int tvDate = 2131364525;

    public static int tvDropAddress = 2131364526;

    public static int tvPickAddress = 2131364527;

    public static int tvStatus = 2131364528;

    public static int tvTime = 2131364529;

    public static int tv_amount_claim = 2131364530;

    public static int tv_amount_estimated = 2131364531;

    public static int tv_date_range = 2131364532;

    public static int tv_desk_group = 2131364533;

    public static int tv_detail = 2131364534;

    public static int tv_details = 2131364535;

    public static int tv_direction = 2131364536;

    public static int tv_driver_name = 2131364537;

    public static int tv_drop_address = 2131364538;

    public static int tv_expire = 2131364539;

    public static int tv_guideline_question = 2131364540;

    public static int tv_help_desk_mail = 2131364541;

    public static int tv_help_desk_number = 2131364542;

    public static int tv_help_desk_person = 2131364543;

    public static int tv_info = 2131364544;

    public static int tv_issued = 2131364545;

    public static int tv_kms = 2131364546;

    public static int tv_label = 2131364547;

    public static int tv_leave = 2131364548;

    public static int tv_leave_calendar = 2131364549;

    public static int tv_log_date = 2131364550;

    public static int tv_no_vehicles = 2131364551;

    public static int tv_notification_message = 2131364552;

    public static int tv_notification_time = 2131364553;

    public static int tv_notification_title = 2131364554;

    public static int tv_phone_number = 2131364555;

    public static int tv_pickup_address = 2131364556;

    public static int tv_processed = 2131364557;

    public static int tv_request_type = 2131364558;

    public static int tv_search_item = 2131364559;

    public static int tv_shift_label = 2131364560;

    public static int tv_shift_name = 2131364561;

    public static int tv_shift_time = 2131364562;

    public static int tv_shift_timing = 2131364563;

    public static int tv_speed = 2131364564;

    public static int tv_spinner_item = 2131364565;

    public static int tv_start_time = 2131364566;

    public static int tv_status = 2131364567;

    public static int tv_title = 2131364568;

    public static int tv_tokenvalue = 2131364569;

    public static int tv_trip_time = 2131364570;

    public static int tv_trip_type = 2131364571;

    public static int tv_unsubscribe = 2131364572;

    public static int tv_vaccine_status = 2131364573;

    public static int tv_vehicle_name = 2131364574;

    public static int tv_vehicle_reg_no = 2131364575;

    public static int txtBoardedStatus = 2131364576;

    public static int txt_email = 2131364577;

    public static int txt_employeeCode = 2131364578;

    public static int txt_phone = 2131364579;

    public static int txt_profile = 2131364580;

    public static int txt_profile_email = 2131364581;

    public static int txt_profile_employeeCode = 2131364582;

    public static int txt_profile_name = 2131364583;

    public static int txt_profile_phoneNumber = 2131364584;

    public static int up_cl_amt = 2131364585;

    public static int username_et = 2131364586;

    public static int vaccine_status_textview = 2131364587;

    public static int vegSwitch = 2131364588;

    public static int veg_label = 2131364589;

    public static int veg_switch = 2131364590;

    public static int vehicleDtlsPager = 2131364591;

    public static int vehicleInfoTabLayout = 2131364592;

    public static int vehicle_capacity_title = 2131364593;

    public static int vehicle_capacity_value = 2131364594;

    public static int vehicle_details_pager = 2131364595;

    public static int vehicle_image = 2131364596;

    public static int vehicle_info_tab_layout = 2131364597;

    public static int vehicle_name_tv = 2131364598;

    public static int vehicle_number_tv = 2131364599;

    public static int vehicle_regd_no_title = 2131364600;

    public static int vehicle_regd_no_value = 2131364601;

    public static int vehiclesPlateNumber_rv = 2131364602;

    public static int version_tv = 2131364603;

    public static int videoView = 2131364604;

    public static int view_map = 2131364605;

    public static int view_map_button = 2131364606;

    public static int view_pager = 2131364607;

    public static int view_plan_map_layout = 2131364608;

    public static int view_plan_map_tv = 2131364609;

    public static int viewpager = 2131364610;

    public static int weekdaysLayout = 2131364611;

    public static int yes_btn = 2131364612;

    public static int zoom_in = 2131364613;

    public static int zoom_out = 2131364614;
  }

  public abstract static class layout {
    public static int A = 2131558459;

    public static int A0 = 2131558529;

    public static int A1 = 2131558641;

    public static int A2 = 2131558829;

    public static int A3 = 2131558935;

    public static int B = 2131558460;

    public static int B0 = 2131558531;

    public static int B1 = 2131558642;

    public static int B2 = 2131558830;

    public static int B3 = 2131558939;

    public static int C = 2131558461;

    public static int C0 = 2131558532;

    public static int C1 = 2131558644;

    public static int C2 = 2131558832;

    public static int C3 = 2131558941;

    public static int D = 2131558462;

    public static int D0 = 2131558534;

    public static int D1 = 2131558645;

    public static int D2 = 2131558833;

    public static int D3 = 2131558942;

    public static int E = 2131558464;

    public static int E0 = 2131558536;

    public static int E1 = 2131558648;

    public static int E2 = 2131558834;

    public static int E3 = 2131558943;

    public static int F = 2131558465;

    public static int F0 = 2131558537;

    public static int F1 = 2131558649;

    public static int F2 = 2131558835;

    public static int F3 = 2131558944;

    public static int G = 2131558466;

    public static int G0 = 2131558538;

    public static int G1 = 2131558650;

    public static int G2 = 2131558836;

    public static int G3 = 2131558945;

    public static int H = 2131558467;

    public static int H0 = 2131558539;

    public static int H1 = 2131558652;

    public static int H2 = 2131558837;

    public static int H3 = 2131558946;

    public static int I = 2131558468;

    public static int I0 = 2131558540;

    public static int I1 = 2131558653;

    public static int I2 = 2131558838;

    public static int I3 = 2131558947;

    public static int J = 2131558469;

    public static int J0 = 2131558541;

    public static int J1 = 2131558654;

    public static int J2 = 2131558839;

    public static int J3 = 2131558948;

    public static int K = 2131558470;

    public static int K0 = 2131558543;

    public static int K1 = 2131558655;

    public static int K2 = 2131558840;

    public static int L = 2131558471;

    public static int L0 = 2131558544;

    public static int L1 = 2131558656;

    public static int L2 = 2131558841;

    public static int M = 2131558472;

    public static int M0 = 2131558545;

    public static int M1 = 2131558657;

    public static int M2 = 2131558842;

    public static int N = 2131558473;

    public static int N0 = 2131558546;

    public static int N1 = 2131558658;

    public static int N2 = 2131558843;

    public static int O = 2131558474;

    public static int O0 = 2131558547;

    public static int O1 = 2131558659;

    public static int O2 = 2131558844;

    public static int P = 2131558476;

    public static int P0 = 2131558548;

    public static int P1 = 2131558661;

    public static int P2 = 2131558872;

    public static int Q = 2131558478;

    public static int Q0 = 2131558549;

    public static int Q1 = 2131558663;

    public static int Q2 = 2131558873;

    public static int R = 2131558479;

    public static int R0 = 2131558573;

    public static int R1 = 2131558665;

    public static int R2 = 2131558874;

    public static int S = 2131558480;

    public static int S0 = 2131558582;

    public static int S1 = 2131558666;

    public static int S2 = 2131558875;

    public static int T = 2131558482;

    public static int T0 = 2131558583;

    public static int T1 = 2131558667;

    public static int T2 = 2131558876;

    public static int U = 2131558483;

    public static int U0 = 2131558587;

    public static int U1 = 2131558671;

    public static int U2 = 2131558877;

    public static int V = 2131558484;

    public static int V0 = 2131558603;

    public static int V1 = 2131558673;

    public static int V2 = 2131558878;

    public static int W = 2131558485;

    public static int W0 = 2131558604;

    public static int W1 = 2131558679;

    public static int W2 = 2131558880;

    public static int X = 2131558486;

    public static int X0 = 2131558605;

    public static int X1 = 2131558680;

    public static int X2 = 2131558881;

    public static int Y = 2131558487;

    public static int Y0 = 2131558606;

    public static int Y1 = 2131558681;

    public static int Y2 = 2131558882;

    public static int Z = 2131558488;

    public static int Z0 = 2131558607;

    public static int Z1 = 2131558684;

    public static int Z2 = 2131558883;

    public static int a = 2131558428;

    public static int a0 = 2131558489;

    public static int a1 = 2131558608;

    public static int a2 = 2131558689;

    public static int a3 = 2131558884;

    public static int b = 2131558429;

    public static int b0 = 2131558490;

    public static int b1 = 2131558611;

    public static int b2 = 2131558690;

    public static int b3 = 2131558885;

    public static int c = 2131558430;

    public static int c0 = 2131558491;

    public static int c1 = 2131558612;

    public static int c2 = 2131558691;

    public static int c3 = 2131558886;

    public static int d = 2131558431;

    public static int d0 = 2131558493;

    public static int d1 = 2131558613;

    public static int d2 = 2131558692;

    public static int d3 = 2131558887;

    public static int e = 2131558432;

    public static int e0 = 2131558494;

    public static int e1 = 2131558614;

    public static int e2 = 2131558699;

    public static int e3 = 2131558888;

    public static int f = 2131558433;

    public static int f0 = 2131558496;

    public static int f1 = 2131558615;

    public static int f2 = 2131558700;

    public static int f3 = 2131558891;

    public static int g = 2131558434;

    public static int g0 = 2131558497;

    public static int g1 = 2131558616;

    public static int g2 = 2131558702;

    public static int g3 = 2131558892;

    public static int h = 2131558435;

    public static int h0 = 2131558498;

    public static int h1 = 2131558617;

    public static int h2 = 2131558703;

    public static int h3 = 2131558893;

    public static int i = 2131558436;

    public static int i0 = 2131558499;

    public static int i1 = 2131558618;

    public static int i2 = 2131558753;

    public static int i3 = 2131558894;

    public static int j = 2131558437;

    public static int j0 = 2131558500;

    public static int j1 = 2131558619;

    public static int j2 = 2131558755;

    public static int j3 = 2131558895;

    public static int k = 2131558439;

    public static int k0 = 2131558501;

    public static int k1 = 2131558621;

    public static int k2 = 2131558756;

    public static int k3 = 2131558906;

    public static int l = 2131558440;

    public static int l0 = 2131558503;

    public static int l1 = 2131558623;

    public static int l2 = 2131558757;

    public static int l3 = 2131558908;

    public static int m = 2131558441;

    public static int m0 = 2131558504;

    public static int m1 = 2131558624;

    public static int m2 = 2131558758;

    public static int m3 = 2131558909;

    public static int n = 2131558442;

    public static int n0 = 2131558505;

    public static int n1 = 2131558626;

    public static int n2 = 2131558759;

    public static int n3 = 2131558910;

    public static int o = 2131558445;

    public static int o0 = 2131558506;

    public static int o1 = 2131558627;

    public static int o2 = 2131558760;

    public static int o3 = 2131558911;

    public static int p = 2131558446;

    public static int p0 = 2131558507;

    public static int p1 = 2131558628;

    public static int p2 = 2131558761;

    public static int p3 = 2131558912;

    public static int q = 2131558447;

    public static int q0 = 2131558508;

    public static int q1 = 2131558630;

    public static int q2 = 2131558766;

    public static int q3 = 2131558913;

    public static int r = 2131558448;

    public static int r0 = 2131558515;

    public static int r1 = 2131558631;

    public static int r2 = 2131558767;

    public static int r3 = 2131558917;

    public static int s = 2131558450;

    public static int s0 = 2131558516;

    public static int s1 = 2131558632;

    public static int s2 = 2131558768;

    public static int s3 = 2131558922;

    public static int t = 2131558451;

    public static int t0 = 2131558517;

    public static int t1 = 2131558633;

    public static int t2 = 2131558769;

    public static int t3 = 2131558923;

    public static int u = 2131558452;

    public static int u0 = 2131558521;

    public static int u1 = 2131558634;

    public static int u2 = 2131558804;

    public static int u3 = 2131558926;

    public static int v = 2131558453;

    public static int v0 = 2131558522;

    public static int v1 = 2131558635;

    public static int v2 = 2131558806;

    public static int v3 = 2131558929;

    public static int w = 2131558454;

    public static int w0 = 2131558523;

    public static int w1 = 2131558636;

    public static int w2 = 2131558807;

    public static int w3 = 2131558930;

    public static int x = 2131558455;

    public static int x0 = 2131558524;

    public static int x1 = 2131558637;

    public static int x2 = 2131558811;

    public static int x3 = 2131558931;

    public static int y = 2131558456;

    public static int y0 = 2131558526;

    public static int y1 = 2131558638;

    public static int y2 = 2131558814;

    public static int y3 = 2131558933;

    public static int z = 2131558457;

    public static int z0 = 2131558527;

    public static int z1 = 2131558639;

    public static int z2 = 2131558826;

    public static int z3 = 2131558934;

    public static int activity_about_us = 2131558949;

    public static int activity_add_stop = 2131558950;

    public static int activity_address_finder = 2131558951;

    public static int activity_adhoc_history = 2131558952;

    public static int activity_adhoc_plan_map_view = 2131558953;

    public static int activity_adhoc_vehicle_details = 2131558954;

    public static int activity_afm_policy = 2131558955;

    public static int activity_ai_assistant = 2131558956;

    public static int activity_bus_schedule = 2131558957;

    public static int activity_buses_schedule = 2131558958;

    public static int activity_buses_scheule = 2131558959;

    public static int activity_cab_history = 2131558960;

    public static int activity_cab_req_calender = 2131558961;

    public static int activity_cab_req_delete_calender = 2131558962;

    public static int activity_cab_req_schedule_calender = 2131558963;

    public static int activity_cab_request_status = 2131558964;

    public static int activity_company_addressfinder = 2131558965;

    public static int activity_company_website = 2131558966;

    public static int activity_dashboard_fragment = 2131558967;

    public static int activity_email_verification = 2131558968;

    public static int activity_employee_video_qa = 2131558969;

    public static int activity_history = 2131558970;

    public static int activity_home_address = 2131558971;

    public static int activity_login_new = 2131558972;

    public static int activity_main_company_policy = 2131558973;

    public static int activity_meal_request_history = 2131558974;

    public static int activity_metro_shuttles_locate = 2131558975;

    public static int activity_my_subscriptions = 2131558976;

    public static int activity_navigation_drawer = 2131558977;

    public static int activity_near_by = 2131558978;

    public static int activity_no_internet_connection = 2131558979;

    public static int activity_notification_details = 2131558980;

    public static int activity_notification_view = 2131558981;

    public static int activity_payment_details = 2131558982;

    public static int activity_profile_details = 2131558983;

    public static int activity_profile_load_fragment = 2131558984;

    public static int activity_reimb_concern_and_claim = 2131558985;

    public static int activity_reimbursement_histroy = 2131558986;

    public static int activity_select_nearest_stop_byname = 2131558987;

    public static int activity_shuttle_request_details = 2131558988;

    public static int activity_trip_rating = 2131558989;

    public static int activity_upcoming_trip_info = 2131558990;

    public static int activity_vehicle_info = 2131558991;

    public static int activity_video_ad = 2131558992;

    public static int address_spinner_item = 2131558993;

    public static int bottom_sheet_food_allergy = 2131558994;

    public static int bottom_sheet_meal_remark = 2131558995;

    public static int bottom_sheet_payment = 2131558996;

    public static int bottom_sheet_remark = 2131558997;

    public static int bus_stop_route = 2131558998;

    public static int custom_tab = 2131558999;

    public static int dialog_food_details = 2131559000;

    public static int dialog_food_type_detail = 2131559001;

    public static int dialog_leave_action = 2131559002;

    public static int dialog_mark_as_leave = 2131559003;

    public static int dialog_meal_feedback = 2131559004;

    public static int dialog_meal_qr_options = 2131559005;

    public static int dialog_session_alert = 2131559006;

    public static int dialog_update_claim_amount = 2131559007;

    public static int fr_reimbursement_manager = 2131559008;

    public static int fragment_adhoc_cab_request = 2131559009;

    public static int fragment_emp_meal_booking = 2131559010;

    public static int fragment_extended_shift_cab_req = 2131559011;

    public static int fragment_guest_meal_booking = 2131559012;

    public static int fragment_home = 2131559013;

    public static int fragment_meal_booking_step5 = 2131559014;

    public static int fragment_meal_calendar = 2131559015;

    public static int fragment_office_address_pending_requests = 2131559016;

    public static int fragment_pending_adhoc_requests = 2131559017;

    public static int fragment_pending_cab_history = 2131559018;

    public static int fragment_pending_cab_requests = 2131559019;

    public static int fragment_pending_home_address_requests = 2131559020;

    public static int fragment_permission_conformation = 2131559021;

    public static int fragment_planned_trip_co_passenger = 2131559022;

    public static int fragment_profile_step1 = 2131559023;

    public static int fragment_roster_plan = 2131559024;

    public static int fragment_route_info = 2131559025;

    public static int fragment_schedule_view = 2131559026;

    public static int fragment_slider_item = 2131559027;

    public static int fragment_sos_dialog = 2131559028;

    public static int fragment_subscribed_schedule = 2131559029;

    public static int fragment_successful_cancelled_leave = 2131559030;

    public static int fragment_successful_roster_cab_req = 2131559031;

    public static int fragment_to_office = 2131559032;

    public static int fragment_trace_shuttle_cab = 2131559033;

    public static int help_activity = 2131559034;

    public static int i_new_co_passengers = 2131559035;

    public static int i_upcoming_trip_info_skeleton = 2131559036;

    public static int item_adhoc_request = 2131559037;

    public static int item_cab_request_status = 2131559038;

    public static int item_co_passenger = 2131559039;

    public static int item_desk_list = 2131559040;

    public static int item_dnd_alert = 2131559041;

    public static int item_empty_trip = 2131559042;

    public static int item_food_type = 2131559043;

    public static int item_guideline = 2131559044;

    public static int item_home_shuttle_trip = 2131559045;

    public static int item_notification_alert = 2131559046;

    public static int item_notification_history = 2131559047;

    public static int item_password_alert = 2131559048;

    public static int item_pending_cab_request = 2131559049;

    public static int item_pending_home_address_request = 2131559050;

    public static int item_permission_alert = 2131559051;

    public static int item_rating_alert = 2131559052;

    public static int item_route_stop = 2131559053;

    public static int item_safety_check_alert = 2131559054;

    public static int item_trip_info = 2131559055;

    public static int layout_activity_rating = 2131559056;

    public static int leave_alert_dialog = 2131559057;

    public static int mylocation_frsgment = 2131559058;

    public static int query_history = 2131559059;

    public static int reimbursment_histroy = 2131559060;

    public static int search_manager_layout = 2131559061;

    public static int searchmetro_tablayout = 2131559062;

    public static int searchschedules_tablayout = 2131559063;

    public static int searchshuttle_tablayout = 2131559064;

    public static int select_schedule_direction_fragment = 2131559065;

    public static int slot_spinner_item = 2131559066;

    public static int spinner_item = 2131559067;

    public static int success_applied_leave = 2131559068;

    public static int successfull_desk_reservation_dialog = 2131559069;

    public static int toast_layout = 2131559070;

    public static int trace_shuttle_vehicle_item = 2131559071;

    public static int transport_desk_content = 2131559072;

    public static int transport_desk_group = 2131559073;

    public static int vehicle_combined_info_fragment = 2131559074;
  }

  public abstract static class menu {
    public static int a = 2131689473;

    public static int b = 2131689474;

    public static int c = 2131689475;

    public static int d = 2131689476;

    public static int e = 2131689478;

    public static int f = 2131689479;

    public static int g = 2131689480;

    public static int adhoc_request_menu = 2131689481;

    public static int menu_main = 2131689482;

    public static int menu_requestcab = 2131689483;

    public static int menu_upcoming_trip_info = 2131689484;

    public static int menu_vehicle_details = 2131689485;

    public static int navigation_drawer = 2131689486;

    public static int options_menu = 2131689487;

    public static int trace_shuttle_menu = 2131689488;
  }

  public abstract static class mipmap {
    public static int a = 2131755008;

    public static int b = 2131755013;
  }

  public abstract static class raw {
    public static int a = 2131886082;

    public static int b = 2131886088;

    public static int ca_certificate = 2131886089;

    public static int night_map_style = 2131886090;
  }

  public abstract static class string {
    public static int A = 2131951712;

    public static int A0 = 2131951885;

    public static int A1 = 2131952345;

    public static int A2 = 2131952468;

    public static int B = 2131951714;

    public static int B0 = 2131951886;

    public static int B1 = 2131952346;

    public static int B2 = 2131952469;

    public static int C = 2131951715;

    public static int C0 = 2131951892;

    public static int C1 = 2131952347;

    public static int C2 = 2131952470;

    public static int D = 2131951716;

    public static int D0 = 2131951898;

    public static int D1 = 2131952350;

    public static int D2 = 2131952476;

    public static int E = 2131951717;

    public static int E0 = 2131951903;

    public static int E1 = 2131952351;

    public static int E2 = 2131952477;

    public static int F = 2131951718;

    public static int F0 = 2131951910;

    public static int F1 = 2131952352;

    public static int F2 = 2131952478;

    public static int G = 2131951728;

    public static int G0 = 2131951913;

    public static int G1 = 2131952356;

    public static int G2 = 2131952479;

    public static int H = 2131951729;

    public static int H0 = 2131951914;

    public static int H1 = 2131952357;

    public static int H2 = 2131952494;

    public static int I = 2131951730;

    public static int I0 = 2131951915;

    public static int I1 = 2131952358;

    public static int I2 = 2131952495;

    public static int J = 2131951734;

    public static int J0 = 2131951963;

    public static int J1 = 2131952359;

    public static int J2 = 2131952522;

    public static int K = 2131951747;

    public static int K0 = 2131951966;

    public static int K1 = 2131952371;

    public static int K2 = 2131952529;

    public static int L = 2131951767;

    public static int L0 = 2131951985;

    public static int L1 = 2131952379;

    public static int L2 = 2131952571;

    public static int M = 2131951768;

    public static int M0 = 2131952012;

    public static int M1 = 2131952386;

    public static int M2 = 2131952576;

    public static int N = 2131951782;

    public static int N0 = 2131952013;

    public static int N1 = 2131952387;

    public static int N2 = 2131952577;

    public static int O = 2131951786;

    public static int O0 = 2131952014;

    public static int O1 = 2131952388;

    public static int O2 = 2131952588;

    public static int P = 2131951787;

    public static int P0 = 2131952085;

    public static int P1 = 2131952389;

    public static int P2 = 2131952605;

    public static int Q = 2131951788;

    public static int Q0 = 2131952088;

    public static int Q1 = 2131952390;

    public static int Q2 = 2131952614;

    public static int R = 2131951789;

    public static int R0 = 2131952089;

    public static int R1 = 2131952394;

    public static int R2 = 2131952630;

    public static int S = 2131951802;

    public static int S0 = 2131952094;

    public static int S1 = 2131952395;

    public static int S2 = 2131952634;

    public static int T = 2131951803;

    public static int T0 = 2131952095;

    public static int T1 = 2131952396;

    public static int T2 = 2131952635;

    public static int U = 2131951809;

    public static int U0 = 2131952096;

    public static int U1 = 2131952397;

    public static int U2 = 2131952636;

    public static int V = 2131951812;

    public static int V0 = 2131952098;

    public static int V1 = 2131952399;

    public static int V2 = 2131952639;

    public static int W = 2131951814;

    public static int W0 = 2131952099;

    public static int W1 = 2131952402;

    public static int W2 = 2131952644;

    public static int X = 2131951815;

    public static int X0 = 2131952104;

    public static int X1 = 2131952410;

    public static int X2 = 2131952647;

    public static int Y = 2131951818;

    public static int Y0 = 2131952107;

    public static int Y1 = 2131952413;

    public static int Y2 = 2131952649;

    public static int Z = 2131951823;

    public static int Z0 = 2131952108;

    public static int Z1 = 2131952424;

    public static int Z2 = 2131952650;

    public static int a = 2131951616;

    public static int a0 = 2131951837;

    public static int a1 = 2131952109;

    public static int a2 = 2131952425;

    public static int a3 = 2131952651;

    public static int b = 2131951619;

    public static int b0 = 2131951838;

    public static int b1 = 2131952116;

    public static int b2 = 2131952427;

    public static int b3 = 2131952652;

    public static int c = 2131951620;

    public static int c0 = 2131951839;

    public static int c1 = 2131952117;

    public static int c2 = 2131952428;

    public static int c3 = 2131952656;

    public static int d = 2131951621;

    public static int d0 = 2131951840;

    public static int d1 = 2131952118;

    public static int d2 = 2131952429;

    public static int e = 2131951650;

    public static int e0 = 2131951841;

    public static int e1 = 2131952121;

    public static int e2 = 2131952432;

    public static int f = 2131951656;

    public static int f0 = 2131951846;

    public static int f1 = 2131952127;

    public static int f2 = 2131952433;

    public static int g = 2131951662;

    public static int g0 = 2131951852;

    public static int g1 = 2131952129;

    public static int g2 = 2131952434;

    public static int h = 2131951663;

    public static int h0 = 2131951853;

    public static int h1 = 2131952130;

    public static int h2 = 2131952435;

    public static int i = 2131951672;

    public static int i0 = 2131951854;

    public static int i1 = 2131952163;

    public static int i2 = 2131952436;

    public static int j = 2131951673;

    public static int j0 = 2131951855;

    public static int j1 = 2131952164;

    public static int j2 = 2131952437;

    public static int k = 2131951674;

    public static int k0 = 2131951856;

    public static int k1 = 2131952165;

    public static int k2 = 2131952438;

    public static int l = 2131951675;

    public static int l0 = 2131951857;

    public static int l1 = 2131952166;

    public static int l2 = 2131952439;

    public static int m = 2131951676;

    public static int m0 = 2131951859;

    public static int m1 = 2131952167;

    public static int m2 = 2131952440;

    public static int n = 2131951679;

    public static int n0 = 2131951860;

    public static int n1 = 2131952168;

    public static int n2 = 2131952442;

    public static int o = 2131951680;

    public static int o0 = 2131951861;

    public static int o1 = 2131952169;

    public static int o2 = 2131952444;

    public static int p = 2131951686;

    public static int p0 = 2131951862;

    public static int p1 = 2131952170;

    public static int p2 = 2131952446;

    public static int q = 2131951688;

    public static int q0 = 2131951863;

    public static int q1 = 2131952171;

    public static int q2 = 2131952447;

    public static int r = 2131951690;

    public static int r0 = 2131951864;

    public static int r1 = 2131952324;

    public static int r2 = 2131952448;

    public static int s = 2131951692;

    public static int s0 = 2131951865;

    public static int s1 = 2131952325;

    public static int s2 = 2131952450;

    public static int t = 2131951696;

    public static int t0 = 2131951866;

    public static int t1 = 2131952327;

    public static int t2 = 2131952451;

    public static int u = 2131951697;

    public static int u0 = 2131951872;

    public static int u1 = 2131952328;

    public static int u2 = 2131952455;

    public static int v = 2131951699;

    public static int v0 = 2131951873;

    public static int v1 = 2131952331;

    public static int v2 = 2131952457;

    public static int w = 2131951700;

    public static int w0 = 2131951874;

    public static int w1 = 2131952337;

    public static int w2 = 2131952459;

    public static int x = 2131951701;

    public static int x0 = 2131951875;

    public static int x1 = 2131952338;

    public static int x2 = 2131952462;

    public static int y = 2131951702;

    public static int y0 = 2131951883;

    public static int y1 = 2131952341;

    public static int y2 = 2131952465;

    public static int z = 2131951710;

    public static int z0 = 2131951884;

    public static int z1 = 2131952343;

    public static int z2 = 2131952466;

    public static int STR_EXCEPTION = 2131952657;

    public static int STR_EXTENDED = 2131952658;

    public static int about_us = 2131952659;

    public static int adhoc_cab_request = 2131952660;

    public static int adhoc_failure = 2131952661;

    public static int adhoc_history_title = 2131952662;

    public static int adhoc_plan_map_title = 2131952663;

    public static int adhoc_request = 2131952664;

    public static int adhoc_spot_rental = 2131952665;

    public static int adhoc_time_label = 2131952666;

    public static int adhoc_trip_type = 2131952667;

    public static int agree_policy = 2131952668;

    public static int ai_assistant_title = 2131952669;

    public static int beverage_history = 2131952670;

    public static int boarded = 2131952671;

    public static int booking_status = 2131952672;

    public static int bus_schedule_title = 2131952673;

    public static int buses_schedule_title = 2131952674;

    public static int cab_history_title = 2131952675;

    public static int cab_request = 2131952676;

    public static int cab_request_calendar_title = 2131952677;

    public static int cab_request_status_title = 2131952678;

    public static int call_confirmation_message = 2131952679;

    public static int call_confirmation_title = 2131952680;

    public static int call_connect_timeout_message = 2131952681;

    public static int cancel_leave_failed = 2131952682;

    public static int cancel_meal = 2131952683;

    public static int company_policies = 2131952684;

    public static int company_website_title = 2131952685;

    public static int delete_schedule_request_failed = 2131952686;

    public static int desk_booking = 2131952687;

    public static int destinationInput = 2131952688;

    public static int detail_text = 2131952689;

    public static int dialog_negative = 2131952690;

    public static int dialog_negative_button = 2131952691;

    public static int dialog_positive = 2131952692;

    public static int dialog_positive_button = 2131952693;

    public static int directions_api_key = 2131952694;

    public static int dnd_alert = 2131952695;

    public static int dnd_alert_title = 2131952696;

    public static int editTextError = 2131952697;

    public static int email_verification_title = 2131952698;

    public static int employee_qr_code_failed = 2131952699;

    public static int extended_shift_cab_request = 2131952700;

    public static int extended_shift_request = 2131952701;

    public static int failed_to_fetch_schedules = 2131952702;

    public static int fetch_schedules_failed = 2131952703;

    public static int generic_error = 2131952704;

    public static int home_title = 2131952705;

    public static int internet_check = 2131952706;

    public static int leave_request_failed = 2131952707;

    public static int link_verification_title = 2131952708;

    public static int loading = 2131952709;

    public static int loading_message = 2131952710;

    public static int loginFailureMessage = 2131952711;

    public static int loginSuccessMessage = 2131952712;

    public static int manager_emp_reimb = 2131952713;

    public static int meal_booking = 2131952714;

    public static int meal_booking_title = 2131952715;

    public static int meal_request_history = 2131952716;

    public static int meal_request_status = 2131952717;

    public static int my_profile = 2131952718;

    public static int my_subscriptions = 2131952719;

    public static int navigation_drawer_close = 2131952720;

    public static int navigation_drawer_open = 2131952721;

    public static int no_emergency_contact = 2131952722;

    public static int no_internet_connection = 2131952723;

    public static int no_plan_data_available = 2131952724;

    public static int ok = 2131952725;

    public static int oops_something_went_wrong = 2131952726;

    public static int p2p_call_offline_message = 2131952727;

    public static int password_expired_message = 2131952728;

    public static int password_expiry_title = 2131952729;

    public static int payment_history_title = 2131952730;

    public static int pending_cab_request_failed = 2131952731;

    public static int permission_description_default = 2131952732;

    public static int permission_required_message = 2131952733;

    public static int please_wait = 2131952734;

    public static int policy_acceptance_message = 2131952735;

    public static int policy_acceptance_required = 2131952736;

    public static int policy_accepted = 2131952737;

    public static int policy_confirmed = 2131952738;

    public static int policy_title = 2131952739;

    public static int policy_url = 2131952740;

    public static int prepaid_cab_request = 2131952741;

    public static int profile_title = 2131952742;

    public static int progress_cab_request = 2131952743;

    public static int progress_leave_request = 2131952744;

    public static int progress_leave_update = 2131952745;

    public static int progress_message = 2131952746;

    public static int progress_trip_request = 2131952747;

    public static int qr_attendance_failed = 2131952748;

    public static int query_history_fetch_failed = 2131952749;

    public static int query_history_title = 2131952750;

    public static int questionnaire_acceptance_failed = 2131952751;

    public static int rating_review_title = 2131952752;

    public static int regular_trip_type = 2131952753;

    public static int request_cancelled_success_title = 2131952754;

    public static int request_delete_failure = 2131952755;

    public static int request_failed = 2131952756;

    public static int request_not_processed = 2131952757;

    public static int request_processed = 2131952758;

    public static int request_status = 2131952759;

    public static int requesting_call = 2131952760;

    public static int roster_drop_request = 2131952761;

    public static int schedule_calender_title = 2131952762;

    public static int select_slot_timing = 2131952763;

    public static int select_slot_timing2 = 2131952764;

    public static int send_sos_sms = 2131952765;

    public static int shift_timing_title = 2131952766;

    public static int shuttle = 2131952767;

    public static int shuttle_request_details_failed = 2131952768;

    public static int shuttle_request_failed = 2131952769;

    public static int shuttle_requests_by_date_failed = 2131952770;

    public static int something_went_wrong_please_try_again = 2131952771;

    public static int sos_contact_not_available = 2131952772;

    public static int sos_location_not_available = 2131952773;

    public static int sos_location_unavailable = 2131952774;

    public static int start_time_title = 2131952775;

    public static int swipe_menu_label = 2131952776;

    public static int tripResultFailureMessage = 2131952777;

    public static int trip_guidelines_failed = 2131952778;

    public static int trip_rating_title = 2131952779;

    public static int upcoming_trip_info_title = 2131952780;

    public static int upload_failed = 2131952781;

    public static int vaccine_done = 2131952782;

    public static int vaccine_not_done = 2131952783;

    public static int vaccine_status_label = 2131952784;

    public static int vaccine_status_zero_label = 2131952785;

    public static int vehicle_details_title = 2131952786;

    public static int vehicle_info_title = 2131952787;
  }

  public abstract static class style {
    public static int a = 2132017156;

    public static int b = 2132017452;

    public static int c = 2132017453;

    public static int d = 2132018050;

    public static int BottomSheetDialogTheme = 2132018051;

    public static int SosBottomSheetDialog = 2132018052;
  }

  public abstract static class styleable {
    public static int[] a = new int[] { 2130970172 };

    public static int b = 0;

    public static int[] c = new int[] { 2130969674, 2130969675, 2130969720, 2130970025, 2130970070 };
  }
}
