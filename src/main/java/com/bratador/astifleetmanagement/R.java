package com.bratador.astifleetmanagement;

public final class R {
  public abstract static class anim {
    public static int a = 2130772000;

    public static int b = 2130772001;

    public static int c = 2130772015;

    public static int d = 2130772027;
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
  }

  public abstract static class menu {
    public static int a = 2131689473;

    public static int b = 2131689474;

    public static int c = 2131689475;

    public static int d = 2131689476;

    public static int e = 2131689478;

    public static int f = 2131689479;

    public static int g = 2131689480;
  }

  public abstract static class mipmap {
    public static int a = 2131755008;

    public static int b = 2131755013;
  }

  public abstract static class raw {
    public static int a = 2131886082;

    public static int b = 2131886088;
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
  }

  public abstract static class style {
    public static int a = 2132017156;

    public static int b = 2132017452;

    public static int c = 2132017453;

    public static int d = 2132018050;
  }

  public abstract static class styleable {
    public static int[] a = new int[] { 2130970172 };

    public static int b = 0;

    public static int[] c = new int[] { 2130969674, 2130969675, 2130969720, 2130970025, 2130970070 };
  }
}
