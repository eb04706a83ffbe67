package com.jalsaRex;

public final class R {
	public static final class anim {
		public static final int push_down_in = 0x7f040000;
		public static final int push_down_out = 0x7f040001;
		public static final int push_up_in = 0x7f040002;
		public static final int push_up_out = 0x7f040003;
		public static final int translate_in = 0x7f040004;
		public static final int translate_out = 0x7f040005;
	}
	public static final class array {
		public static final int commRangeStrings=0x7f070001;
		public static final int commTypeStrings=0x7f070000;
		public static final int commPicStrings=0x7f070002;
		public static final int UMgenderList=0x7f070004;
		public static final int UMageList=0x7f070003;
		
	}
	public static final class attr{
		public static final int radiusX=0x7f010000;
		public static final int radiusY=0x7f010001;
		public static final int frameWidth=0x7f010002;
		public static final int checked=0x7f010003;
		
	}
	public static final class color {
		public static final int Global_sprite = 0x7f050000;
		public static final int blue = 0x7f050004;
		public static final int blueSpinner = 0x7f050009;
		public static final int blue2 = 0x7f050008;
		public static final int bule_func = 0x7f050006;
		public static final int darkBlack = 0x7f050003;
		public static final int darkBlue = 0x7f050005;

		public static final int hui = 0x7f050001;
		public static final int huiText = 0x7f05000b;
		public static final int huiText2 = 0x7f05000c;
		public static final int textTitle = 0x7f05000d;
		public static final int red = 0x7f050002;
		public static final int transparent = 0x7f05000a;
		public static final int black = 0x7f050007;
	}

	public static final class drawable {
		public static final int arrow_gray = 0x7f020000;

		public static final int bg = 0x7f020001;
		public static final int bg_blackroundrect = 0x7f020002;
		public static final int bg_block_left = 0x7f020003;
		public static final int bg_block_left_click = 0x7f020004;
		public static final int bg_block_mid = 0x7f020005;
		public static final int bg_block_mid_click = 0x7f020006;
		public static final int bg_block_right = 0x7f020007;
		public static final int bg_block_right_click = 0x7f020008;
		public static final int bg_blue_subtitle = 0x7f020009;
		public static final int bg_camara = 0x7f02000a;
		public static final int bg_check_codetext = 0x7f02000b;

		public static final int bg_ctitle = 0x7f02000c;
		public static final int bg_extern_text = 0x7f02000d;
		public static final int bg_gradient_title = 0x7f02000e;

		public static final int bg_gradient_title_bottom = 0x7f02000f;
		public static final int bg_grayrect = 0x7f020010;
		public static final int bg_greenrect = 0x7f020011;
		public static final int bg_huiroundrect = 0x7f020012;
		public static final int bg_login = 0x7f020013;
		public static final int bg_noticetitle = 0x7f020014;
		public static final int bg_redrect = 0x7f020015;
		public static final int bg_select_left_normal = 0x7f020016;
		public static final int bg_select_mid_normal = 0x7f020017;
		public static final int bg_select_right_normal = 0x7f020018;
		public static final int bg_subtitle = 0x7f020019;
		public static final int bg_subtitle2 = 0x7f02001a;
		public static final int bg_switchbtn = 0x7f02001b;
		public static final int bg_switchbtn_click = 0x7f02001c;
		public static final int bg_tab_capture_histroy = 0x7f02001d;
		public static final int bg_tab_coin_compute = 0x7f02001e;
		public static final int bg_tab_select_mark = 0x7f02001f;
		public static final int bg_tab_send = 0x7f020020;
		public static final int bg_tab_system = 0x7f020021;
		public static final int bg_whiteroundrect = 0x7f020022;
		public static final int bg_whiteroundrect_bottom_left = 0x7f020023;
		public static final int bg_whiteroundrect_bottom_right = 0x7f020024;
		public static final int bg_whiteroundrect_btm = 0x7f020025;
		public static final int bg_whiteroundrect_mid = 0x7f020026;
		public static final int bg_whiteroundrect_noframe = 0x7f020027;
		public static final int bg_whiteroundrect_top = 0x7f020028;
		public static final int bg_whiteroundrect_top_left = 0x7f020029;

		public static final int bg_whiteroundrect_top_right = 0x7f02002a;
		public static final int btn_cancel = 0x7f02002b;
		public static final int btn_location = 0x7f02002c;
		public static final int btn_refresh = 0x7f02002d;
		public static final int btn_refresh_white = 0x7f02002e;
		public static final int btn_search = 0x7f02002f;
		public static final int btn_send = 0x7f020030;
		public static final int btn_title = 0x7f020031;
		public static final int btn_title_back_bg = 0x7f020032;
		public static final int btn_title_back_onclick = 0x7f020033;

		public static final int btn_title_back_stillness = 0x7f020034;
		public static final int btnlogin = 0x7f020035;
		public static final int btnloginpressed = 0x7f020036;
		public static final int camara_clicked = 0x7f020037;
		public static final int camera = 0x7f020038;
		public static final int cancel = 0x7f020039;
		public static final int cancel_clicked = 0x7f02003a;
		public static final int capturecommcurrent = 0x7f02003b;
		public static final int checkright = 0x7f02003c;
		public static final int comm_logo = 0x7f02003d;
		public static final int down_jt = 0x7f02003e;

		public static final int down_jt_pressed = 0x7f02003f;
		public static final int edittextbg = 0x7f020040;
		public static final int galleryitem1 = 0x7f020041;
		public static final int ic_pulltorefresh_arrow = 0x7f020042;
		public static final int icon = 0x7f020043;
		public static final int icon_notice = 0x7f020044;
		public static final int imge_preview = 0x7f020045;
		public static final int imge_preview2 = 0x7f020046;
		public static final int initbg = 0x7f020047;
		public static final int item_bg = 0x7f020048;
		public static final int item_bg_selected = 0x7f020049;
		public static final int item_bg_selected_transperant = 0x7f02004a;
		public static final int item_bg_selected_white = 0x7f02004b;
		public static final int jtd = 0x7f02004c;
		public static final int jtr2 = 0x7f02004d;
		public static final int jtu = 0x7f02004e;
		public static final int location = 0x7f02004f;
		public static final int location_clicked = 0x7f020050;
		public static final int log_edit_bg = 0x7f020051;
		public static final int nav_bg = 0x7f020052;
		public static final int phead = 0x7f020053;
		public static final int refresh = 0x7f020054;
		public static final int refresh1 = 0x7f020055;
		public static final int refresh2 = 0x7f020056;
		public static final int refresh_white = 0x7f020057;
		public static final int regist_btn = 0x7f020058;
		public static final int regist_btn_clicked = 0x7f020059;
		public static final int search = 0x7f02005a;
		public static final int search_click = 0x7f02005b;
		public static final int send = 0x7f02005c;
		public static final int send_clicked = 0x7f02005d;
		public static final int send_send_clicked = 0x7f02005e;
		public static final int style_btnlogin = 0x7f02005f;
		public static final int style_btnregist = 0x7f020060;
		public static final int subtitle_bg = 0x7f020061;
		public static final int tab_capture = 0x7f020062;
		public static final int tab_capture_selected = 0x7f020063;
		public static final int tab_coin_compute = 0x7f020064;
		public static final int tab_coin_compute_selected = 0x7f020065;
		public static final int tab_send = 0x7f020066;
		public static final int tab_system = 0x7f020067;
		public static final int tab_system_select = 0x7f020068;
		public static final int titlebg = 0x7f020069;
		public static final int titlebg2 = 0x7f02006a;
	}

	public static final class id {
		public static final int edit_commDescription = 0x7f090006;
		public static final int btn_add = 0x7f09000c;
		public static final int progressBar1 = 0x7f09005d;
		public static final int listPassed = 0x7f0900cc;
		public static final int cityList = 0x7f09008b;
		public static final int cancelBtn = 0x7f09001c;
		public static final int list = 0x7f09002e;
		public static final int noticeText = 0x7f09005c;
		public static final int progress = 0x7f09002b;
		public static final int listContent = 0x7f0900c6;
		public static final int emailEdit = 0x7f0900a9;
		public static final int codeDisplay = 0x7f090031;
		public static final int reCaptureBtn = 0x7f09001b;
		public static final int titlebtn = 0x7f09007d;
		public static final int edit_city = 0x7f090002;
		public static final int addToWaitCheck = 0x7f09009d;
		public static final int pull_to_refresh_image = 0x7f0900a0;
		public static final int sendOptionBtn = 0x7f0900ad;
		public static final int userSelectBtn = 0x7f090096;
		public static final int dispMoreBtn = 0x7f090063;
		public static final int cityRefreshBtn = 0x7f0900b6;
		public static final int btnScroll = 0x7f090017;
		public static final int addToWaitLayout = 0x7f09009b;
		public static final int edit_district = 0x7f090003;
		public static final int deleteBtn = 0x7f09002a;
		public static final int spinnerBtn = 0x7f090081;
		public static final int text1 = 0x7f090071;
		public static final int userSelectCheck = 0x7f090097;
		public static final int btn_homepage_login = 0x7f090066;
		public static final int btn_cancel = 0x7f09008d;
		public static final int pull_to_refresh_progress = 0x7f09009f;
		public static final int switchButton = 0x7f090089;
		public static final int captureBtn = 0x7f09000b;
		public static final int unconfirmedText = 0x7f09005a;
		public static final int sp1 = 0x7f090082;
		public static final int tel1Btn = 0x7f0900ba;
		public static final int progressBar = 0x7f090079;
		public static final int sp2 = 0x7f090083;
		public static final int picList=0x7f0900c8;
		public static final int edit_addr = 0x7f090005;
		public static final int phoneEdit = 0x7f09000f;
		public static final int captureFlowTitle = 0x7f09006f;
		public static final int pictureView = 0x7f09000a;
		public static final int progresslayout = 0x7f09007a;
		public static final int nameText = 0x7f0900d2;
		public static final int listWaitCheck = 0x7f0900cd;
		public static final int phoneText = 0x7f0900a5;
		public static final int sureBtn = 0x7f090019;
		public static final int bottomPart = 0x7f090022;
		public static final int webBtn = 0x7f0900bd;
		public static final int webView1 = 0x7f0900d7;
		public static final int pull_to_refresh_text = 0x7f0900a1;
		public static final int registBtn = 0x7f090067;
		public static final int contentLayout = 0x7f090001;
		public static final int addressText = 0x7f0900d6;
		public static final int numberText = 0x7f09003a;
		public static final int sendSrcLayout = 0x7f0900b4;
		public static final int phoneEditConfirm = 0x7f090010;
		public static final int copyRightLayout = 0x7f090011;
		public static final int userEdit = 0x7f09000d;
		public static final int jtImage = 0x7f090088;
		public static final int updateLayout = 0x7f0900b1;
		public static final int pull_to_refresh_header = 0x7f09009e;
		public static final int btn_install = 0x7f09008c;
		public static final int notice_progress = 0x7f090075;
		public static final int sprite = 0x7f0900ab;
		public static final int title_text = 0x7f0900be;
		public static final int numberLayout = 0x7f090037;
		public static final int imageR1 = 0x7f090039;
		public static final int notice_text = 0x7f090074;
		public static final int chargedPhone = 0x7f090051;
		public static final int passText = 0x7f090055;
		public static final int tel2Btn = 0x7f0900bb;
		public static final int btn1 = 0x7f090090;
		public static final int uerEdit = 0x7f090065;
		public static final int btnLayout = 0x7f09008f;
		public static final int scrollContent = 0x7f090036;
		public static final int valueText = 0x7f090050;
		public static final int phoneConfirmText = 0x7f0900a6;
		public static final int infoLayout = 0x7f090061;
		public static final int sourceText = 0x7f0900a3;
		public static final int jt = 0x7f0900d1;
		public static final int image = 0x7f090060;
		public static final int address = 0x7f090058;
		public static final int listUnPassed = 0x7f0900ce;
		public static final int picHisBtn = 0x7f090046;
		public static final int textLayout = 0x7f09004f;
		public static final int valueComm = 0x7f09004d;
		public static final int communit = 0x7f09004c;
		public static final int addToWaitBtn = 0x7f09009c;
		public static final int btn2 = 0x7f090091;
		public static final int spriter = 0x7f090053;
		public static final int helpLayout = 0x7f0900b8;
		public static final int btnCharged = 0x7f090040;
		public static final int chargedUnit = 0x7f090042;
		public static final int mainLayout = 0x7f090028;
		public static final int tel3Btn = 0x7f0900bc;
		public static final int imageR3 = 0x7f090041;
		public static final int spinerType = 0x7f090007;
		public static final int logOutBtn = 0x7f090034;
		public static final int sprite1 = 0x7f09003b;
		public static final int name = 0x7f090057;
		public static final int feedbackBtn = 0x7f09005b;
		public static final int dateText = 0x7f0900d4;
		public static final int title = 0x7f090016;
		public static final int pull_to_refresh_updated_at = 0x7f0900a2;
		public static final int btnNumber = 0x7f090038;
		public static final int commList = 0x7f0900c7;
		public static final int radiobtns = 0x7f090069;
		public static final int infoText = 0x7f090062;
		public static final int countText = 0x7f0900d0;
		public static final int helpBtn = 0x7f090056;

		public static final int acceptCopyRight = 0x7f090012;
		public static final int nameEdit = 0x7f0900a8;
		public static final int contentView = 0x7f090068;
		public static final int checkItem = 0x7f0900aa;
		public static final int piccjt = 0x7f090047;
		public static final int userText = 0x7f090054;
		public static final int checkLayout = 0x7f09003c;
		public static final int noticeView = 0x7f09008a;
		public static final int spinerPic = 0x7f090087;
		public static final int sendOptionLayout = 0x7f0900ac;
		public static final int backbtn = 0x7f090000;
		public static final int titlePicText = 0x7f090092;
		public static final int content = 0x7f09008e;
		public static final int sendBtn = 0x7f090029;
		public static final int topPart = 0x7f09001d;
		public static final int picSizeCheck = 0x7f0900b5;
		public static final int count = 0x7f090059;
		public static final int sendTypeText = 0x7f0900af;
		public static final int edit_name = 0x7f090004;
		public static final int passedPicText = 0x7f090021;
		public static final int passedCommText = 0x7f090027;
		public static final int sureAndNotAskAgain = 0x7f09001a;
		public static final int subtitle = 0x7f09002c;
		public static final int passEdit = 0x7f09000e;
		public static final int chargeNotice = 0x7f09004e;
		public static final int userSelectLayout = 0x7f090095;
		public static final int ballUnit = 0x7f09003e;
		public static final int passEdit2 = 0x7f0900a7;
		public static final int relativeLayout1 = 0x7f090077;
		public static final int sourcePhone = 0x7f0900a4;
		public static final int progressText = 0x7f09007b;
		public static final int sendNowCheck = 0x7f09009a;
		public static final int additionText = 0x7f090093;
		public static final int passedcommLayout=0x7f090026;
		public static final int sendNowBtn = 0x7f090099;
		public static final int refreshBtn =0x7f090032;
		public static final int spinerRange = 0x7f090084;
		public static final int captureViewLayout = 0x7f090009;
		public static final int bindBtn = 0x7f090014;
		public static final int btn_add_comm = 0x7f09007c;
		public static final int btn_capture = 0x7f090008;
		public static final int btn_detail = 0x7f090073;
		public static final int btn_known = 0x7f090072;
		public static final int btn_sb_passed = 0x7f0900c9;
		public static final int btn_sb_refused = 0x7f0900cb;
		public static final int btn_sb_unpass = 0x7f0900ca;
		public static final int btn_uploadedComm = 0x7f090024;
		public static final int captureImage = 0x7f0900d5;
		public static final int chargeFlowTitle = 0x7f090070;
		public static final int checkText = 0x7f090043;
		public static final int cityViewBtn = 0x7f0900b7;
		public static final int commHisBtn = 0x7f09004a;
		public static final int commcjt = 0x7f09004b;
		public static final int commitBtn = 0x7f09005e;
		public static final int copyRightBtn = 0x7f090013;
		public static final int dateTime = 0x7f090052;
		public static final int functionLayout = 0x7f090018;
		public static final int histroyLayout = 0x7f090045;
		public static final int histroyText = 0x7f090044;
		public static final int imageView = 0x7f090076;
		public static final int img = 0x7f090015;
		public static final int imgR2 = 0x7f09003d;
		public static final int informationText = 0x7f0900b9;
		public static final int inputEdit = 0x7f090030;
		public static final int inputText = 0x7f09005f;
		public static final int notice = 0x7f09002f;
		public static final int passedPicLayout = 0x7f090020;
		public static final int picunit = 0x7f090048;
		public static final int radiobtn_capture = 0x7f09006b;
		public static final int radiobtn_charge = 0x7f09006d;
		public static final int radiobtn_system = 0x7f09006e;
		public static final int radiobtn_waitsend = 0x7f09006c;
		public static final int reasonText = 0x7f0900d3;
		public static final int searchBtn = 0x7f090080;
		public static final int searchText = 0x7f09007f;
		public static final int sendNowLayout = 0x7f090098;
		public static final int sendTypeImage = 0x7f0900ae;
		public static final int sp3 = 0x7f090085;
		public static final int sp4 = 0x7f090086;
		public static final int spinnerLayout = 0x7f090064;
		public static final int sprite01 = 0x7f0900b0;
		public static final int sprite02 = 0x7f0900b3;
		public static final int sprite2 = 0x7f09003f;
		public static final int states = 0x7f09006a;
		public static final int subText1 = 0x7f0900cf;
		public static final int subTitleLayout = 0x7f090035;
		public static final int text_extern = 0x7f090094;
		public static final int titleLayout = 0x7f090033;
		public static final int titleSwitcher = 0x7f09007e;
		public static final int txt_info = 0x7f090078;
		public static final int umeng_analyse_app = 0x7f0900bf;
		public static final int umeng_analyse_appIcon = 0x7f0900c0;
		public static final int umeng_analyse_description = 0x7f0900c4;
		public static final int umeng_analyse_notification = 0x7f0900c2;
		public static final int umeng_analyse_progress_bar = 0x7f0900c5;
		public static final int umeng_analyse_progress_text = 0x7f0900c1;
		public static final int umeng_analyse_title = 0x7f0900c3;
		public static final int updateBtn = 0x7f0900b2;
		public static final int uploadedCommLayout = 0x7f090023;
		public static final int uploadedCommText = 0x7f090025;
		public static final int uploadedPicLayout = 0x7f09001e;
		public static final int uploadedPicText = 0x7f09001f;
		public static final int valuePic = 0x7f090049;
		public static final int valueTitle = 0x7f09002d;
	}

	public static final class layout {
		public static final int add_comm = 0x7f030000;
		public static final int bind = 0x7f030001;
		public static final int camera_layout = 0x7f030002;
		public static final int capture_histroy = 0x7f030003;
		public static final int capture_view_layout = 0x7f030004;
		public static final int charge_info_list = 0x7f030005;
		public static final int check_code = 0x7f030006;
		public static final int checkout = 0x7f030007;
		public static final int checkout_item = 0x7f030008;
		public static final int confirm_user = 0x7f030009;

		public static final int detail = 0x7f03000a;
		public static final int entry = 0x7f03000b;
		public static final int feedback = 0x7f03000c;
		public static final int gallery_image = 0x7f03000d;
		public static final int list_foot_more = 0x7f03000e;
		public static final int login = 0x7f03000f;
		public static final int main = 0x7f030010;
		public static final int notice_dialog = 0x7f030011;
		public static final int notice_layout = 0x7f030012;

		public static final int notice_send = 0x7f030013;
		public static final int notify_page = 0x7f030014;
		public static final int page_main = 0x7f030015;
		public static final int page_update = 0x7f030016;
		public static final int photolist_item_complex = 0x7f030017;
		public static final int photolist_item_sample = 0x7f030018;
		public static final int picsendtype = 0x7f030019;
		public static final int pull_to_refresh_header = 0x7f03001a;
		public static final int rebind = 0x7f03001b;
		public static final int regist = 0x7f03001c;

		public static final int simpletextlist_item = 0x7f03001d;
		public static final int spinner_blue_text = 0x7f03001e;
		public static final int spinner_gray_text = 0x7f03001f;
		public static final int style_spinertextblue = 0x7f030020;
		public static final int subtitle = 0x7f030021;
		public static final int system = 0x7f030022;
		public static final int title_no_button = 0x7f030023;
		public static final int umeng_analyse_download_notification = 0x7f030024;
		public static final int uploadinfo = 0x7f030026;
		public static final int uploadinfo_detail = 0x7f030027;
		public static final int uploadinfogroup = 0x7f030028;
		public static final int uploadinfoitem = 0x7f030029;
		public static final int uploadinfoitem_comm = 0x7f03002a;
		public static final int web_notice = 0x7f03002b;
		public static final int unupload_list = 0x7f030025;
	}

	public static final class string {	
		public static final int getFailedPleaseRefreshManual = 0x7f06002b;
		
		public static final int askForPicSendSize = 0x7f060008;
		public static final int acceptCopyRight = 0x7f06002c;
		
		public static final int pleaseEnterBuildingName = 0x7f06009c;
		public static final int youGotMustUploadPic = 0x7f060094;
		public static final int commPhoneNum = 0x7f060024;
	
		public static final int pleaseEnterRemark = 0x7f060091;
		public static final int saveAndNotAskAgain = 0x7f06008b;
		public static final int uploadAndNotAskAgain = 0x7f060089;

		public static final int captureHistory = 0x7f060044;
		public static final int commit = 0x7f060001;
		public static final int picMayBeDelByServer = 0x7f0600e5;
		public static final int uploaded = 0x7f060060;
		public static final int chargeHistory = 0x7f0600ba;
		public static final int passed = 0x7f060061;
		public static final int unpassed = 0x7f060062;
		public static final int addToWait = 0x7f060087;

		public static final int mustAcceptCopyRight = 0x7f060031;

		public static final int charged = 0x7f060052;
		public static final int moneyUnit = 0x7f060051;
	
		
		public static final int refresh = 0x7f060055;
		public static final int gpsOpenErr = 0x7f060054;
		public static final int loginSuccessOpenGps = 0x7f060058;
	
		public static final int mapbaiducode = 0x7f06005b;	
		public static final int bindPhoneNow = 0x7f060056;
		public static final int bindPhone = 0x7f060057;
		public static final int chargePhone = 0x7f060012;

		public static final int confirmmingNumber = 0x7f0600bc;

		public static final int gonggao = 0x7f0600be;

		public static final int view = 0x7f0600c1;
		public static final int supportedCity = 0x7f0600bf;
	
		public static final int unconfirmedNumber = 0x7f0600bb;

		public static final int comm2 = 0x7f0600c9;
		public static final int total = 0x7f0600c8;

		public static final int savingdata = 0x7f0600cb;

		public static final int usernameNotAllowSpace = 0x7f060102;
		public static final int passwordNotAllowSpace = 0x7f060103;
		public static final int loadFailedBecauseNetErr = 0x7f0600e4;

		public static final int productInformation = 0x7f0600e3;
		

		public static final int pullToRefresh = 0x7f06009e;

		public static final int logout = 0x7f06009d;

		public static final int captureable = 0x7f060075;
		public static final int full = 0x7f060076;
		public static final int checkout = 0x7f060077;
		public static final int chargeSuccess = 0x7f060078;
		public static final int currentBallance = 0x7f06007a;
		public static final int charedMoney = 0x7f06007c;

		public static final int help = 0x7f060082;

		public static final int system = 0x7f06004d;
		public static final int loggingin = 0x7f06004e;
		public static final int longinFailed = 0x7f060053;

		public static final int checking = 0x7f060063;
		public static final int refused = 0x7f060064;

		public static final int userInfoNotCopletely = 0x7f060067;
		public static final int userInfoErrPleseTryAgain = 0x7f060068;

		public static final int deletOrCancel = 0x7f060071;

		public static final int deleteCaptureInfo1 = 0x7f06006b;
		public static final int waitForSendPicDetail = 0x7f060069;
		public static final int waitForSendComm = 0x7f06006a;
		public static final int sendding = 0x7f060072;

		public static final int picHistory = 0x7f0600c7;
		public static final int findcommerr = 0x7f0600cf;

		public static final int senddingCommunity = 0x7f0600a7;
		public static final int cancelCaptureSend = 0x7f0600b0;

		public static final int cancellingCommunityPart1 = 0x7f0600aa;
		public static final int cancellingCommunityPart2 = 0x7f0600ab;

		public static final int uploadedPicture = 0x7f0600b4;

		public static final int capturePicture = 0x7f0600f7;
		public static final int communityDetail = 0x7f0600f9;
		public static final int currentPicCount = 0x7f0600fb;

		public static final int beginToUploadCommPic = 0x7f06008c;

		public static final int descard = 0x7f06010f;

		public static final int cannotDownloadUpdateFile = 0x7f060105;

		public static final int ikonwn = 0x7f060109;
	
		public static final int file = 0x7f060117;
		public static final int saveFailed = 0x7f060118;
		public static final int yes = 0x7f060119;
		public static final int no = 0x7f06011a;
		public static final int pressBackButtonToReturn = 0x7f060116;
	
		public static final int startToCapture = 0x7f060115;
		public static final int pleasePressButton = 0x7f060114;

		public static final int UMAppUpdate = 0x7f06013b;
		public static final int UMBreak_Network = 0x7f060136;
		public static final int UMUpdateTitle = 0x7f060137;
		public static final int UMUpdateNow = 0x7f06013a;
		public static final int UMToast_IsUpdating = 0x7f06013e;
		public static final int app_name = 0x7f060000;
		public static final int UMFeedbackSummit = 0x7f06012b;

		public static final int Notice = 0x7f06010e;
		public static final int OpenGps = 0x7f060059;
		public static final int UMContentTooLong = 0x7f060120;
		public static final int UMDeleteFeedback = 0x7f060130;
		public static final int UMDeleteMsg = 0x7f060132;
		public static final int UMDeleteThread = 0x7f06012e;
		public static final int UMDialog_InstallAPK = 0x7f06013f;
		public static final int UMEmptyFbNotAllowed = 0x7f06011f;
		public static final int UMFbList_ListItem_State_Fail = 0x7f060123;
		public static final int UMFbList_ListItem_State_ReSend = 0x7f060121;
		public static final int UMFbList_ListItem_State_Sending = 0x7f060122;
		public static final int UMFb_Atom_State_Resend = 0x7f060125;
		public static final int UMFb_Atom_State_Sending = 0x7f060124;
		public static final int UMFeedbackContent = 0x7f06012a;
		public static final int UMFeedbackConversationTitle = 0x7f060128;
		public static final int UMFeedbackListTitle = 0x7f060127;
		public static final int UMFeedbackTitle = 0x7f060129;
		public static final int UMFeedbackUmengTitle = 0x7f060126;
		public static final int UMGprsCondition = 0x7f060139;
		public static final int UMNewReplyAlertTitle = 0x7f06012d;
		public static final int UMNewReplyFlick = 0x7f060133;
		public static final int UMNewReplyHint = 0x7f060135;
		public static final int UMNewReplyTitle = 0x7f060134;
		public static final int UMNewVersion = 0x7f060138;
		public static final int UMNotNow = 0x7f06013d;
		public static final int UMResendFeedback = 0x7f060131;
		public static final int UMUpdatingNow = 0x7f06013c;
		public static final int UMViewFeedback = 0x7f06012f;
		public static final int UMViewThread = 0x7f06012c;
		public static final int accept = 0x7f06002d;
		public static final int account = 0x7f06000a;
		public static final int addCommunity = 0x7f0600e8;
		public static final int address = 0x7f0600fa;
		public static final int areYouWantToCancelCommPic = 0x7f0600a2;
		public static final int areYouWantToDeleteCommPic = 0x7f0600a3;
		public static final int askForExit = 0x7f06001b;
		public static final int askForLogout = 0x7f06001c;
		public static final int askForRebindPhone = 0x7f0600b8;
		public static final int askForSaveCapturedPic = 0x7f060112;
		public static final int askForSendCapturedPic = 0x7f060066;
		public static final int autoLogin = 0x7f06009a;
		public static final int autoupdate = 0x7f0600d2;
		public static final int back = 0x7f060021;
		public static final int bind = 0x7f060016;
		public static final int bind2 = 0x7f060014;
		public static final int bindFailed = 0x7f060015;
		public static final int bindSuccess = 0x7f060011;
		public static final int binddingPleaseWait = 0x7f060013;
		public static final int bindedNumber = 0x7f06007b;
		public static final int cancel = 0x7f060019;
		public static final int cancel2 = 0x7f06001a;
		public static final int cancelAllTrans = 0x7f0600a5;
		public static final int cancelInstall = 0x7f0600d1;
		public static final int cannotFoundFile = 0x7f0600d8;
		public static final int capture = 0x7f060065;
		public static final int captureCurrentCommunity = 0x7f0600fc;
		public static final int captureUnpassedCommNotice = 0x7f0600cd;
		public static final int captureted = 0x7f06007d;
		public static final int capturingNo = 0x7f0600b2;
		public static final int capturyHistroy = 0x7f06005d;
		public static final int chageValue = 0x7f060079;
		public static final int chargeRecords = 0x7f0600b9;
		public static final int checkCodeError = 0x7f060030;
		public static final int checkUpdate = 0x7f0600e0;
		public static final int checkingUpdate = 0x7f0600e1;
		public static final int city = 0x7f060106;
		public static final int cityListUpdateFalied = 0x7f0600c4;
		public static final int cityListUpdated = 0x7f0600c3;
		public static final int clearCache = 0x7f060092;
		public static final int clearCacheInfo = 0x7f060093;
		public static final int clickDisplayMore = 0x7f060113;
		public static final int clickToInstall = 0x7f0600d7;
		public static final int clickToUpdate = 0x7f0600c0;
		public static final int coinCompute = 0x7f060045;
		public static final int commDescription = 0x7f060097;
		public static final int commHistory = 0x7f0600c6;
		public static final int commPicCancelDidnotFinish = 0x7f0600ae;
		public static final int commPicDeleteDidnotFinish = 0x7f0600ad;
		public static final int commPictureSend = 0x7f0600a6;
		public static final int communicateAddrExp = 0x7f0600ec;
		public static final int communicateAddress = 0x7f0600eb;
		public static final int communicateName = 0x7f0600e9;
		public static final int communityType = 0x7f0600fd;
		public static final int communityUploadFailedPart1 = 0x7f0600f5;
		public static final int communityUploadFailedPart2 = 0x7f0600f6;
		public static final int communityUploadSuccessPart1 = 0x7f0600f3;
		public static final int communityUploadSuccessPart2 = 0x7f0600f4;
		public static final int confirmBindPhone = 0x7f06004c;
		public static final int continueCapture = 0x7f060111;
		public static final int copyright = 0x7f06002e;
		public static final int countUnit = 0x7f060050;
		public static final int createScalePicture = 0x7f06010d;
		public static final int currentPos = 0x7f0600a1;
		public static final int delectCapture = 0x7f0600b1;
		public static final int delete = 0x7f06006d;
		public static final int deleteAll = 0x7f0600a4;
		public static final int deleteCaptureInfo2 = 0x7f06006c;
		public static final int delettingCommunityPart1 = 0x7f0600a8;
		public static final int delettingCommunityPart2 = 0x7f0600a9;
		public static final int descriptionText = 0x7f060098;
		public static final int differentPhoneInput = 0x7f060049;
		public static final int district = 0x7f060107;
		public static final int downloaddingUpdate = 0x7f0600d4;
		public static final int e_mail = 0x7f060027;
		public static final int emailNotAllowSpace = 0x7f060104;
		public static final int enterCorrectCommName = 0x7f0600ea;
		public static final int exit = 0x7f060017;
		public static final int feedback = 0x7f0600ce;
		public static final int feedbackcommfailed = 0x7f060005;
		public static final int feedbackcommitting = 0x7f060003;
		public static final int feedbackcommsucc = 0x7f060004;
		public static final int getFailed = 0x7f06002a;
		public static final int getPackageInfoFailed = 0x7f0600da;
		public static final int getUpdateInfoFailed = 0x7f0600db;
		public static final int getting = 0x7f060029;
		public static final int gettingCommData = 0x7f06005a;
		public static final int had = 0x7f0600bd;
		public static final int hasNewVersion = 0x7f0600dc;
		public static final int haveNotUnuploadCapture = 0x7f06009b;
		public static final int help2 = 0x7f060099;
		public static final int install = 0x7f0600d0;
		public static final int loaddingPleaseWait = 0x7f0600e2;
		public static final int login = 0x7f06001d;
		public static final int login2 = 0x7f06001e;
		public static final int logoutPleaseWait = 0x7f06001f;
		public static final int mustToDownloadLastestVersion = 0x7f060095;
		public static final int myAccount = 0x7f0600a0;
		public static final int nameInfoFormatIntro = 0x7f060026;
		public static final int newBindPhone = 0x7f06004b;
		public static final int newVersionDownloaded = 0x7f0600d6;
		public static final int newVersionInfo = 0x7f0600dd;
		public static final int noCaptureData = 0x7f060074;
		public static final int noChargeHistroy = 0x7f0600e7;
		public static final int noChargeInfo = 0x7f06007f;
		public static final int noCitySupportpart1 = 0x7f060100;
		public static final int noCitySupportpart2 = 0x7f060101;
		public static final int noData = 0x7f06005c;
		public static final int notBindPhone = 0x7f060046;
		public static final int optionsAndFunction = 0x7f060083;
		public static final int passedCommunity = 0x7f0600b7;
		public static final int passedPicture = 0x7f0600b5;
		public static final int password = 0x7f06000b;
		public static final int pic2 = 0x7f0600ca;
		public static final int picPreview = 0x7f06006e;
		public static final int picSendType = 0x7f060084;
		public static final int picUnit = 0x7f06004f;
		public static final int picture = 0x7f0600ac;
		public static final int pleaseCaptureBeforeAddComm = 0x7f0600f2;
		public static final int pleaseEnterAccount = 0x7f06000c;
		public static final int pleaseEnterBindPhoneNum = 0x7f060047;
		public static final int pleaseEnterBindPhoneNumAgain = 0x7f060048;
		public static final int pleaseEnterCheckCode = 0x7f06003a;
		public static final int pleaseEnterCommAddress = 0x7f0600f1;
		public static final int pleaseEnterCommName = 0x7f0600f0;
		public static final int pleaseEnterCommitText = 0x7f060002;
		public static final int pleaseEnterEmail = 0x7f060039;
		public static final int pleaseEnterLandPassword = 0x7f06000d;
		public static final int pleaseEnterName = 0x7f060036;
		public static final int pleaseEnterPassword = 0x7f060033;
		public static final int pleaseEnterPasswordAgain = 0x7f060034;
		public static final int pleaseEnterPhoneNumber = 0x7f060038;
		public static final int pleaseEnterRealName = 0x7f060037;
		public static final int pleaseEnterRightPhoneNumber = 0x7f060025;
		public static final int pleaseEnterUserInfo = 0x7f060006;
		public static final int pleaseEnterUserName = 0x7f060032;
		public static final int pleaseGetCheckCode = 0x7f06002f;
		public static final int pleaseSelectCommType = 0x7f0600fe;
		public static final int pleaseSelectPic = 0x7f06010c;
		public static final int pleaseSelectRange = 0x7f06010b;
		public static final int pleaseSelectType = 0x7f06010a;
		public static final int pleaseWaitForAMoment = 0x7f0600af;
		public static final int preparingCamera = 0x7f0600ff;
		public static final int productUrl = 0x7f060096;
		public static final int pull_to_refresh_pull_label = 0x7f06011b;
		public static final int pull_to_refresh_refreshing_label = 0x7f06011d;
		public static final int pull_to_refresh_release_label = 0x7f06011c;
		public static final int pull_to_refresh_tap_label = 0x7f06011e;
		public static final int queringCheckOut = 0x7f06007e;
		public static final int reCapture = 0x7f060110;
		public static final int realName = 0x7f060023;
		public static final int refillInfo = 0x7f0600f8;
		public static final int reg_congritulation = 0x7f060041;
		public static final int reg_failed = 0x7f06003f;
		public static final int reg_success = 0x7f060040;
		public static final int reg_wrong_email = 0x7f06003e;
		public static final int reg_wrong_password = 0x7f06003c;
		public static final int reg_wrong_phoneNumber = 0x7f06003d;
		public static final int reg_wrong_username = 0x7f06003b;
		public static final int regist = 0x7f06000f;
		public static final int regist2 = 0x7f060010;
		public static final int registUser = 0x7f060043;
		public static final int registtingPleaseWait = 0x7f060042;
		public static final int releaseToRefresh = 0x7f06009f;
		public static final int remark = 0x7f060090;
		public static final int right_check_code = 0x7f060028;
		public static final int save = 0x7f06008e;
		public static final int saveToWaidUpload = 0x7f06008a;
		public static final int saved = 0x7f0600e6;
		public static final int send = 0x7f06006f;
		public static final int send2 = 0x7f060070;
		public static final int sendBigSizePic = 0x7f060007;
		public static final int sendNow = 0x7f060086;
		public static final int sendTypeInfo = 0x7f06008d;
		public static final int senddingPic = 0x7f060073;
		public static final int sourceBindPhone = 0x7f06004a;
		public static final int sure = 0x7f060018;
		public static final int systemConfigure = 0x7f060080;
		public static final int systemHasOhterFeedback = 0x7f06000e;
		public static final int twinceInputDifferent = 0x7f060035;
		public static final int unknown = 0x7f0600c5;
		public static final int unnamed = 0x7f06008f;
		public static final int updateCanceled = 0x7f0600d5;
		public static final int updateDownloaded = 0x7f0600d3;
		public static final int updateFailed = 0x7f0600d9;
		public static final int updattingCityList = 0x7f0600c2;
		public static final int upload2 = 0x7f0600ed;
		public static final int uploadHistory = 0x7f0600b3;
		public static final int uploadNow = 0x7f060088;
		public static final int uploadPicDetail = 0x7f0600cc;
		public static final int uploadding = 0x7f06005f;
		public static final int uploaddingCommPart1 = 0x7f0600ee;
		public static final int uploaddingCommPart2 = 0x7f0600ef;
		public static final int uploadedCommunity = 0x7f0600b6;
		public static final int userInfoFormatIntro = 0x7f060022;
		public static final int userRegist = 0x7f060020;
		public static final int userSelect = 0x7f060085;
		public static final int versionUpdatting = 0x7f0600df;
		public static final int viewDetail = 0x7f060108;
		public static final int viewHelp = 0x7f060081;
		public static final int waitForUpload = 0x7f06005e;
		public static final int yesNoAsk = 0x7f060009;
		public static final int yourAppWasLastestVersion = 0x7f0600de;
		
	}

	public static final class style {
		public static final int style_title_bg = 0x7f080001;

		public static final int style_login_edittext = 0x7f080003;

		public static final int style_func_text_sub_big = 0x7f08000d;
		public static final int style_func_cotnent1 = 0x7f080010;
		public static final int style_function_bg = 0x7f080012;
		public static final int style_func_cotnent2 = 0x7f080011;
		public static final int shadow_white = 0x7f080015;
		public static final int style_array = 0x7F080009;
		public static final int style_blue_btn_text = 0x7f080016;
		public static final int all_wrap_content = 0x7f080000;
		public static final int btn_text = 0x7f080014;
		public static final int dialog_noframe = 0x7f080013;
		public static final int style_btn_title = 0x7f080005;
		public static final int style_btn_title_left = 0x7f080004;
		public static final int style_func_text = 0x7f08000a;
		public static final int style_func_text_max_width = 0x7f08000b;
		public static final int style_func_text_sub = 0x7f08000c;
		public static final int style_range_text = 0x7f080007;
		public static final int style_roundRect_bg = 0x7f080006;
		public static final int style_spriter_hori = 0x7f08000e;
		public static final int style_text_function_btn = 0x7f080008;
		public static final int style_text_info = 0x7f08000f;
		public static final int style_title_text = 0x7f080002;
		public static final int style_white_btn_text = 0x7f080017;

	}

	public static final class styleable {
		public static final int []  MyCheckBox={R.attr.radiusX,R.attr.radiusY,R.attr.frameWidth,R.attr.checked,};
		public static final int MyCheckBox_radiusX=0;
		public static final int MyCheckBox_radiusY=1;
		public static final int MyCheckBox_frameWidth=2;
		public static final int MyCheckBox_checked=3;
	}
}
