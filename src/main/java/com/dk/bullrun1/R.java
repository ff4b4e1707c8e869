package com.dk.bullrun1;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int artilleryunitconfdep5=0x7f020000;
        public static final int artilleryunituniondep2=0x7f020001;
        public static final int cavalryunitconfdep1=0x7f020002;
        public static final int cavalryunitconfdep2=0x7f020003;
        public static final int cavalryunitconfdep3=0x7f020004;
        public static final int cavalryunitconfdep4=0x7f020005;
        public static final int cavalryunitconfdep5=0x7f020006;
        public static final int cavalryunitconfdep6=0x7f020007;
        public static final int cavalryunitconfund=0x7f020008;
        public static final int cavalryunituniondep1=0x7f020009;
        public static final int cavalryunituniondep2=0x7f02000a;
        public static final int cavalryunituniondep3=0x7f02000b;
        public static final int cavalryunituniondep4=0x7f02000c;
        public static final int cavalryunituniondep5=0x7f02000d;
        public static final int cavalryunituniondep6=0x7f02000e;
        public static final int cavalryunitunionund=0x7f02000f;
        public static final int csaflag=0x7f020010;
        public static final int grasshex1=0x7f020011;
        public static final int grasshex2=0x7f020012;
        public static final int grasshex3=0x7f020013;
        public static final int grasshex4=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int infantryconfdep1v2=0x7f020016;
        public static final int infantryconfdep2v2=0x7f020017;
        public static final int infantryconfdep3v2=0x7f020018;
        public static final int infantryconfdep4v2=0x7f020019;
        public static final int infantryconfdep5v2=0x7f02001a;
        public static final int infantryconfdep6v2=0x7f02001b;
        public static final int infantryconfundv2=0x7f02001c;
        public static final int infantryuniondep1v2=0x7f02001d;
        public static final int infantryuniondep2v2=0x7f02001e;
        public static final int infantryuniondep3v2=0x7f02001f;
        public static final int infantryuniondep4v2=0x7f020020;
        public static final int infantryuniondep5v2=0x7f020021;
        public static final int infantryuniondep6v2=0x7f020022;
        public static final int infantryunionundv2=0x7f020023;
        public static final int river0=0x7f020024;
        public static final int river1=0x7f020025;
        public static final int river2=0x7f020026;
        public static final int road0=0x7f020027;
        public static final int road1=0x7f020028;
        public static final int road2=0x7f020029;
        public static final int rocks=0x7f02002a;
        public static final int slopehexide1=0x7f02002b;
        public static final int slopehexide2=0x7f02002c;
        public static final int slopehexide3=0x7f02002d;
        public static final int slopehexide4=0x7f02002e;
        public static final int slopehexide5=0x7f02002f;
        public static final int slopehexide6=0x7f020030;
        public static final int trees3=0x7f020031;
        public static final int usaflag=0x7f020032;
    }
    public static final class id {
        public static final int Button01=0x7f050003;
        public static final int Button02=0x7f050006;
        public static final int Button03=0x7f050008;
        public static final int Button05=0x7f05000a;
        public static final int ScrollViewet=0x7f050001;
        public static final int TextView01=0x7f050002;
        public static final int imButton01=0x7f050015;
        public static final int imButton02=0x7f050017;
        public static final int imButton03=0x7f050019;
        public static final int imButton04=0x7f05001b;
        public static final int imButton05=0x7f05001d;
        public static final int imScrollView=0x7f050012;
        public static final int imTextView01=0x7f050013;
        public static final int imb01txt=0x7f050014;
        public static final int imb02txt=0x7f050016;
        public static final int imb03txt=0x7f050018;
        public static final int imb04txt=0x7f05001a;
        public static final int imb05txt=0x7f05001c;
        public static final int imdButton01=0x7f05000f;
        public static final int imdScrollView=0x7f05000d;
        public static final int imdTextView01=0x7f050010;
        public static final int imdb01txt=0x7f05000e;
        public static final int imdtlayout01=0x7f05000c;
        public static final int imtlayout01=0x7f050011;
        public static final int mainmapLayout01=0x7f05001e;
        public static final int ngButton01=0x7f050004;
        public static final int ngButton02=0x7f050005;
        public static final int ngButton03=0x7f050007;
        public static final int ngButton04=0x7f050009;
        public static final int ngButton05=0x7f05000b;
        public static final int rellaynewgame01=0x7f050000;
    }
    public static final class layout {
        public static final int gameoptsxml=0x7f030000;
        public static final int instructiondetail=0x7f030001;
        public static final int instructionmenu=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
