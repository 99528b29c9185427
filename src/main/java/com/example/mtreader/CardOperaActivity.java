/*
 * Runs a five-page card test screen. A ViewPager holds pages for contact CPU, contactless CPU,
 * magnetic stripe, M1 and contact memory cards, and each page has its own input fields and log
 * area. Each button handler reads its page's fields, turns hex text into bytes, calls a NativeFunc
 * routine and treats a return of 0 as success. Results go through showMessage, which posts to
 * mhandler; the handler adds a red or blue line to the log picked by the message's page number.
 * Page fields stay null until MyOnPageChangeListener.onPageScrolled first finds them, so the
 * button handlers depend on that lookup having run.
 */
package com.example.mtreader;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.ToolFun;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The public handlers that take a single View have the signature that an android:onClick layout
 * attribute needs. All of them report only through showMessage, passing their page number as
 * operaType.
 */
public class CardOperaActivity extends Activity{
    private EditText edConttactCpuSendData;
    private EditText edConttactLessCpuSendData;
    private RadioGroup radioCardTypeGroup;
	private RadioGroup radioPasswordTypeGroup;
    private EditText E_Blockaddr;
    private EditText E_Section;
    private EditText E_Password;
    private EditText E_Write;
    private EditText E_Valueop;
    private EditText E_SetCardType;
    private EditText E_IdentifyCardType;
    private Spinner mConttactCmdListSpinner;
    private Spinner mSpinnerContractCPUCOS;
    private EditText E_offset;
    private EditText E_length;
    private EditText E_WriteData;
    private EditText E_PwdLen;
    private EditText E_PwdData;
    private Spinner mSpinnerContractLessCpuCos;
    private Spinner mConttactLessCmdListSpinner;
    private Spinner mSpinnerCardBaud;
    /**
     * Set to this activity in onCreate; the handler uses it as the Context for every log TextView
     * it creates.
     */
    private Context sContext;
    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private ViewPager viewPager;
    /**
     * Width in pixels of the cursor drawable, read once in InitImageView and used again to work
     * out the per-tab step.
     */
    private int bmpW;
    /**
     * Left margin that centres the cursor in the first of five equal tab slots;
     * MyOnPageChangeListener also builds its per-tab step from it.
     */
    private int offset = 0;
    /**
     * Page index the cursor currently sits under; onPageSelected animates from this value and then
     * replaces it.
     */
    private int currIndex = 0;
    /**
     * The five inflated pages in tab order, so index i is both pager position i and tab label i.
     */
    private List<View> views;
    private View view1;
    private View view2;
    private View view3;
	private View view4;
	private TextView textView5;
	private View view5;
    private EditText E_Magtimeout;
    private Spinner mSetMagnetiModeSpinner;
    /**
     * Like the four layouts below, this stays null until onPageScrolled finds it, and the handler
     * appends log lines to it, so it must be non-null before any message for its page is handled.
     */
    private LinearLayout llGroupContactCpuShow=null;//Cpu接触卡显示界面
	private LinearLayout llGroupContactLessCpuShow=null;//Cpu非接触卡显示界面
	private LinearLayout llGroupMagnetiShow=null;//磁条卡显示界面
	private LinearLayout llGroupM1CardShow=null;//M1卡显示界面
	private LinearLayout llGroupContactMemCardShow=null;//接触式存储卡显示界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置不显示Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cardopera);
		//隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The handler below uses this as the Context for each log line.
		sContext = this;
		//初始化控件
		InitImageView();
		InitTextView();//加载ViewPage
		// Must run after InitImageView, because the page change listener created here reads offset
		// and bmpW in its field initializers, and both would otherwise still be 0.
		InitViewPager();
	}
	
	// 显示字显示信息
	Handler mhandler = new Handler()
	{
		// Runs on the looper of the thread that built the activity, the main thread, so it may
		// change views. arg1 picks the log (0 contact CPU, 1 contactless CPU, 2 magnetic, 3 M1, 4
		// contact memory) and what picks the colour; any other arg1 is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strCmdMsg = null;
			if(msg.arg1==0){//接触式CPU
				
				// A log holds at most 31 lines. Once it has 31 children, the next message clears
				// it before adding, so the 32nd line appears alone.
				if(llGroupContactCpuShow.getChildCount()>30){
					llGroupContactCpuShow.removeAllViews();
				}
				
				// msg.obj must be a String; showMessage always sets one.
				strCmdMsg = (String) msg.obj;
				TextView g_showtv = new TextView(sContext);
				g_showtv.setText(strCmdMsg);
				g_showtv.setTextSize(14);
				// what 0 shows red, which the handlers use for failures, and 1 shows blue for
				// success. Any other value builds the TextView but never adds it.
				switch (msg.what) {
				
				case 0:
					g_showtv.setTextColor(Color.RED);
					// Inserting at index 0 puts the newest line on top, so two messages posted one
					// after the other appear in reverse order.
					llGroupContactCpuShow.addView(g_showtv,0);
					break;		
				case 1:
					g_showtv.setTextColor(Color.BLUE);
					llGroupContactCpuShow.addView(g_showtv,0);
					break;
				default:
					break;
				}
			}else if(msg.arg1==1){//非接触CPU
				
				// Same size limit and colour rules as the contact CPU branch, applied to the
				// contactless log.
				if(llGroupContactLessCpuShow.getChildCount()>30){
					llGroupContactLessCpuShow.removeAllViews();
				}
				
				strCmdMsg = (String) msg.obj;
				TextView g_showtv = new TextView(sContext);
				g_showtv.setText(strCmdMsg);
				g_showtv.setTextSize(14);
				switch (msg.what) {
				
				case 0:
					g_showtv.setTextColor(Color.RED);
					llGroupContactLessCpuShow.addView(g_showtv,0);
					break;		
				case 1:
					g_showtv.setTextColor(Color.BLUE);
					llGroupContactLessCpuShow.addView(g_showtv,0);
					break;
				default:
					break;
				}
			}else if(msg.arg1==2){//磁条卡
				
				if(llGroupMagnetiShow.getChildCount()>30){
					llGroupMagnetiShow.removeAllViews();
				}
				
				strCmdMsg = (String) msg.obj;
				TextView g_showtv = new TextView(sContext);
				g_showtv.setText(strCmdMsg);
				g_showtv.setTextSize(14);
				switch (msg.what) {
				
				case 0:
					g_showtv.setTextColor(Color.RED);
					llGroupMagnetiShow.addView(g_showtv,0);
					break;		
				case 1:
					g_showtv.setTextColor(Color.BLUE);
					llGroupMagnetiShow.addView(g_showtv,0);
					break;
				default:
					break;
				}
			}else if(msg.arg1==3){//M1卡
				
				if(llGroupM1CardShow.getChildCount()>30){
					llGroupM1CardShow.removeAllViews();
				}
				
				strCmdMsg = (String) msg.obj;
				TextView g_showtv = new TextView(sContext);
				g_showtv.setText(strCmdMsg);
				g_showtv.setTextSize(14);
				switch (msg.what) {
				
				case 0:
					g_showtv.setTextColor(Color.RED);
					llGroupM1CardShow.addView(g_showtv,0);
					break;		
				case 1:
					g_showtv.setTextColor(Color.BLUE);
					llGroupM1CardShow.addView(g_showtv,0);
					break;
				default:
					break;
				}
			}else if(msg.arg1==4){//接触式存储卡
				
				// Same rules again for the contact memory card log, the fifth page.
				if(llGroupContactMemCardShow.getChildCount()>30){
					llGroupContactMemCardShow.removeAllViews();
				}
				
				strCmdMsg = (String) msg.obj;
				TextView g_showtv = new TextView(sContext);
				g_showtv.setText(strCmdMsg);
				g_showtv.setTextSize(14);
				switch (msg.what) {
				
				case 0:
					g_showtv.setTextColor(Color.RED);
					llGroupContactMemCardShow.addView(g_showtv,0);
					break;		
				case 1:
					g_showtv.setTextColor(Color.BLUE);
					llGroupContactMemCardShow.addView(g_showtv,0);
					break;
				default:
					break;
				}
			}
						
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 *初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		// Only the width is kept; the decoded bitmap is not stored anywhere.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in one fifth of the screen. For example, a 1080-pixel screen and a
		// 60-pixel image give (216 - 60) / 2 = 78. An image wider than a fifth makes the value
		// negative.
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		
		Matrix matrix = new Matrix();
		// Puts the cursor under tab 0; later moves are done by the TranslateAnimation in
		// onPageSelected, not by this matrix.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 将动画效果设置到ImageView中
	}
	
	/**
	 * 初始化五个标签按钮
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);
		textView5 = (TextView) findViewById(R.id.text5);
		
		
		// 各个按钮注册监听事件
		textView1.setOnClickListener(new MyOnClickListener(0));
		// Each label passes its tab index, which MyOnClickListener uses as the pager position, so
		// this order must match the order pages are added to views.
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		textView5.setOnClickListener(new MyOnClickListener(4));
		
		
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		//获取ViewPager控件
		viewPager = (ViewPager) findViewById(R.id.vCardOperaPager);
		//创建一个view组合类型的数组
		views = new ArrayList<View>();
		//获取界面管理者
		LayoutInflater inflater = getLayoutInflater();
		//获取ViewPager中要加载的界面数据
		view1 = inflater.inflate(R.layout.activity_contact_card, null);
		// Pages are inflated without a parent; the adapter attaches each one to the pager only
		// when it instantiates that position.
		view2 = inflater.inflate(R.layout.activity_contactless_card, null);
		view3 = inflater.inflate(R.layout.activity_magneti_cread, null);
		view4 = inflater.inflate(R.layout.activity_m1_card, null);
		view5 = inflater.inflate(R.layout.activity_contractcmem_card, null);
		//将要显示的View数据保存在数组中
		views.add(view1);
		// This order fixes the page numbers that handlers pass as operaType to showMessage and
		// that onPageSelected maps to its toast text.
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		//设置 viewpager适配器
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		//注册监听事件
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	
	/**
	 * 初始化接触式下拉选择框
	 */
	private void initContractCPUCos(){
		//获取下拉界面
		mSpinnerContractCPUCOS = (Spinner) findViewById(R.id.spinner_ContractCPU_COS);
		//获取下拉数据
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.ContractCPUCardCOS_arry, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerContractCPUCOS.setAdapter(adapter);
		// The listener compares the ContractCPUCardCOS_arry strings literally, so renaming an
		// entry in that array stops its preset command from being filled in.
		mSpinnerContractCPUCOS.setOnItemSelectedListener(new ConTractCPUCosSpinnerSelectenVoictNotice());
	}
	
	
	/**
	 * 初始化非接触式下拉选择框
	 */
	private void initContractlessCPUCos(){
		//获取下拉界面
		Spinner mSpinnerContractLessCpuCos = (Spinner) findViewById(R.id.spinner_ContractLessCpuCos);
		
		//获取下拉数据
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.ContractLessCPUCardCOS_arry, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerContractLessCpuCos.setAdapter(adapter);
		// The listener writes into edConttactLessCpuSendData, so that field must be assigned
		// before a selection reaches it; onPageScrolled does so right after calling this.
		mSpinnerContractLessCpuCos.setOnItemSelectedListener(new ConTractlessCPUCosSpinnerSelectenVoictNotice());
	}
	
	/**
	 * 获取当前选择的卡操作接口
	 */
	private int getCardIndex(){
		// Returns the position of the first checked child, or 0 when none is checked. Every child
		// is cast to RadioButton, so any other view type in the group throws ClassCastException.
		RadioButton rb = null;
		int CardIndex=0;
        for (int i = 0; i < radioCardTypeGroup.getChildCount(); i++) {
            rb = (RadioButton) radioCardTypeGroup.getChildAt(i);
            if (rb.isChecked()) {
                 CardIndex=i;
                 break;
            }
         }
		return CardIndex;
	}
	
	/**
	 * 获取当前选择的M1卡密码操作接口
	 */
	private int getM1CardPassWordIndex(){
		// Same scan as getCardIndex, over the M1 password-type group; RfAuthOnClick passes the
		// result to mt8rfauthentication as the key selector.
		RadioButton rb = null;
		int m1CardPassWordIndex=0;
        for (int i = 0; i < radioPasswordTypeGroup.getChildCount(); i++) {
            rb = (RadioButton) radioPasswordTypeGroup.getChildAt(i);
            if (rb.isChecked()) {
            	m1CardPassWordIndex=i;
                 break;
            }
         }
		return m1CardPassWordIndex;
	}
	
	/**
	 * CPU卡上电
	 */
	public void CpuResetOnClick(View view) {
        String show;
        int ntimeout=0;
        byte[] atr = new byte[200];
        byte[] atr_asc = new byte[400];
        byte[] atrlen = new byte[100];
        int st;
        int cardtype;
        int v=getCardIndex();
        // Slot mapping shared by the three contact CPU handlers: button 0 gives card type 0 and
        // button v gives 15 + v, so button 1 gives 16 and button 2 gives 17.
        if(v==0)cardtype=0;
        else cardtype=16+v-1; 
        // The baud spinner's position itself is passed as the rate code, so reordering its items
        // changes the code sent.
        int cardBuad = mSpinnerCardBaud.getSelectedItemPosition();
        // Two calls are made: this one with the chosen rate, then mt8samsltreset, whose ATR is the
        // one shown. A failure here returns before the second call is made.
        st = NativeFunc.mt8samsltresetbaud(cardtype,cardBuad, atrlen,atr);
        if(st!=0)
        {
        	show = "卡上电失败,st = " + st; 
    		showMessage(show, 0,0);
    		return;
        }

        st = NativeFunc.mt8samsltreset(ntimeout,cardtype, atrlen,atr);
        if(st==0)
        {
            // Only the first byte of atrlen is read as the ATR length.
            int len = atrlen[0];//接收信息长度
            // Each byte becomes two ASCII hex characters, which is why atr_asc is twice the size
            // of atr.
            NativeFunc.mt8hexasc(atr, atr_asc, len);
            show = new String(atr_asc);
    		showMessage(show, 0,1);
        }
        else 
        {
        	show = "卡上电失败,st = " + st; 
    		showMessage(show, 0,0);
        }
    }
	/**
	 * CPU卡发送命令
	 */
	public void CpuSendCmdOnClick(View view) {
        byte[] send_hex = new byte[512];
        byte[] resp_hex = new byte[512];
        byte[] resp_asc = new byte[1024];
        //第一个数据存放返回数据长度
        int[] resplen=new int[10];
        String show;
        int st;
        String strsend = edConttactCpuSendData.getText().toString();
        // The box holds hex at two characters per byte. For example, "0084000008" is 10 characters
        // and sends 5 bytes. With an odd count, the integer division means the last character is
        // not converted.
        int cmdlen = strsend.length();
        byte[] send_asc = strsend.getBytes();
        NativeFunc.mt8aschex(send_asc, send_hex, cmdlen/2);
        int cardtype;
        int v=getCardIndex();
        if(v==0)cardtype=0;
        else cardtype=16+v-1; 
        // resplen is an int array so the native call can write the response length back into
        // element 0, which the next line reads.
        st = NativeFunc.mt8cardAPDU(cardtype, cmdlen/2, send_hex, resplen, resp_hex);
        if(st==0)
        {
            NativeFunc.mt8hexasc(resp_hex,resp_asc,resplen[0]);
            // trim also removes the zero bytes left after the hex text, since String.trim drops
            // every character at or below U+0020.
            String data = new String(resp_asc).trim();
            showMessage(data,0,1);
        }
        else
        {
        	show = "发送命令失败,st = " + st; 
    		showMessage(show,0,0);
        }

    }
	
	/**
	 * CPU卡下电
	 */
	public void CpuDownOnClick(View view){
		String show;
		int st;
        int cardtype;
        int v=getCardIndex();
        if(v==0)cardtype=0;
        else cardtype=16+v-1; 
        // Powers down the same slot the radio group selects, using the mapping from
        // CpuResetOnClick.
        st = NativeFunc.mt8samsltpowerdown(cardtype);
        if(st==0)
        {
        	show = "下电成功"; 
    		showMessage(show, 0,1);
        }
        else 
        {
        	show = "下电失败,st = " + st; 
    		showMessage(show,0,0);
        }
	}
	
	/**
	 * 金融IC卡读取卡号姓名
	 */
	public void GetJRICCNameAndCardNoOnClick(View view)
	{
        byte[] szCardNo = new byte[512];
        byte[] szName = new byte[512];
        byte[] szErrinfo = new byte[1024];
        String Sid = "";
        String strname = "";
        // The contact page passes 0 here, while LessGetJRICCNameAndCardNoOnClick passes 1 from the
        // contactless page.
        int nCardType = 0;
		if(0==NativeFunc.ReadNAN(nCardType,szCardNo,szName,szErrinfo))
		{
			try {
				// Both buffers are decoded as GB2312, and trim drops the zero padding. If the
				// charset were unavailable, both strings would stay empty and the success lines
				// would still be posted.
				Sid = new String(szCardNo,"gb2312").trim();
				strname= new String(szName,"gb2312").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Posted before the success notice, so it ends up below that notice in the log.
			showMessage("卡号:"+Sid+"姓名:"+strname, 0,1);
			showMessage("读取金融IC卡卡号及姓名成功", 0,1);
		}
		else
		{
			// On failure the error buffer is decoded with the platform default charset, not
			// GB2312.
			String tip = new String(szErrinfo).trim();
			showMessage(tip,0,0);
		}
	}
	
	/**
	 * 读取社保卡基本信息
	 */
	public void GetSiCardBaseInfoOnClick(View view)
	{
        byte[] szSocialCardBasicInfo = new byte[1024];
        byte[] szErrinfo = new byte[1024];
		// Return 0 means the info buffer was filled; otherwise szErrinfo carries the text shown in
		// red.
		if(0==NativeFunc.ReadSBInfo(szSocialCardBasicInfo,szErrinfo))
		{
			String StrSocialCardBasicInfo = "";
			try {
				StrSocialCardBasicInfo = new String(szSocialCardBasicInfo,"gb2312").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			showMessage(StrSocialCardBasicInfo, 0,1);
			showMessage("读取社保卡基本信息成功", 0,1);
		}
		else
		{
			String tip = new String(szErrinfo).trim();
			showMessage(tip,0,0);
		}
	}
	
	/**
	 * 非接触卡激活
	 */
	public void OpenCardOnClick(View view){
        // Output buffers for the native call: snr takes up to 10 bytes, with its length in
        // snrlen[0]; card info takes up to 200 bytes, with its length in infolen[0].
        byte[] cardtype = new byte[8];
        byte[] snrlen = new byte[8];
        byte[] snr = new byte[10];
        byte[]  cardinfo = new byte[200];
        byte[] cardinfo_asc = new byte[400];
        byte[]  infolen = new byte[10];
        byte[] carduidasc  = new byte[32];
        int delaytime = 0;
        int st;
        // A delay of 0 is passed, and every message from this handler goes to the contactless log,
        // arg1 1.
        st = NativeFunc.mt8opencard(delaytime,cardtype, snrlen, snr, infolen, cardinfo);
        if(st==0)
        {
            int len = infolen[0];   //获取接收数据长度
            NativeFunc.mt8hexasc(cardinfo, cardinfo_asc, len);
            String tip1 = new String(cardinfo_asc).trim();
    		showMessage(tip1,1,1);			
            
            // The UID is converted using the length the call reported; carduidasc's 32 bytes fit
            // the 20 hex characters of a full 10-byte snr.
            NativeFunc.mt8hexasc(snr, carduidasc, snrlen[0]);
            String str = new String(carduidasc).trim();
            String tip2 = "成功激活卡片UID:"+str;
            showMessage(tip2,1,1);
        }
        else
        {
        	String tip = "激活卡片失败,st = ";
			showMessage(tip+st,1,0);
        }
    }
	
	/**
	 * Cpu发送指令
	 */
	public void LessCpuSendCmdOnClick(View view){
	        byte[] send_hex = new byte[512];
	        byte[] resp_hex = new byte[512];
	        byte[] resp_asc = new byte[1024];
	        int[] resplen=new int[10];
	        String data;
	        String show;
	        // 0xff stands in for the radio-selected slot used on the contact page; otherwise the
	        // APDU path matches CpuSendCmdOnClick.
	        int cardtype = 0xff;
	        int st;
	        String strsend=edConttactLessCpuSendData.getText().toString();
	        int cmdlen=strsend.length();
	        byte[] send_asc = strsend.getBytes();
	        // Same two-characters-per-byte rule as the contact page: a 14-character command
	        // becomes 7 bytes.
	        NativeFunc.mt8aschex(send_asc, send_hex, cmdlen/2);

	        st = NativeFunc.mt8cardAPDU(cardtype, cmdlen/2, send_hex, resplen, resp_hex);
	        if(st==0)
	        {
	            NativeFunc.mt8hexasc(resp_hex,resp_asc,resplen[0]);
	            data = new String(resp_asc);
	            showMessage(data,1,1);
	        }
	        else
	        {
	        	show = "发送命令失败,st = " + st; 
	    		showMessage(show,1,0);
	        }
	    }
	
	/**
	 * 关闭卡片
	 */
	public void CloseCardOnClick(View view){
	       String show;
	        int delaytime=0;
	        int st;
	        // The same mt8rfhalt call as RfHALTOnClick, with delay 0, logged to the contactless
	        // page.
	        st = NativeFunc.mt8rfhalt(delaytime);
	        if(st==0)
	        {
	        	show = "成功关闭卡片" ;
	    		showMessage(show,1,1);
	        }
	        else
	        {
	        	show = "关闭卡片失败,st = " + st;
	    		showMessage(show,1,1);
	        }
    }
	
	/**
	 * 非接触卡获取金融IC卡卡号和姓名
	 */
	public void LessGetJRICCNameAndCardNoOnClick(View view)
	{
        byte[] szCardNo = new byte[512];
        byte[] szName = new byte[512];
        byte[] szErrinfo = new byte[1024];
        // 1 selects the contactless read in ReadNAN; the contact page passes 0.
        int nCardType = 1;
        String strname;
        String data;
        String Stipdata;
		if(0==NativeFunc.ReadNAN(nCardType,szCardNo,szName,szErrinfo))
		{
			try {
				data = new String(szCardNo,"gb2312").trim();
				strname= new String(szName,"gb2312").trim();
				Stipdata = "卡号:"+data+"姓名:"+strname;
				showMessage(Stipdata,1,1);
			} catch (IOException e) {
				e.printStackTrace();
				String tip = e.getMessage();
				showMessage(tip,1,0);
			}
		}
		else
		{
			String tip = new String(szErrinfo).trim();
			showMessage(tip,1,0);
		}
	}
	
	/**
	 * 获取EMID
	 */
	public void GetGetEMID(View view){
		    // The native call writes the ID length into jszEMIDlen[0] and the ID bytes into
		    // jszEMID.
		    byte[] jszEMIDlen = new byte[8];  
		    byte[] jszEMID = new byte[512];
		    byte[] jszEMIDAsc = new byte[1024];
		    //获取EMID
		    if(0==NativeFunc.mt8DevGetEMID(jszEMIDlen, jszEMID))
			{
		    	// Converts only the reported length, so an 8-byte ID becomes 16 hex characters.
		    	NativeFunc.mt8hexasc(jszEMID, jszEMIDAsc, jszEMIDlen[0]);
		    	String data = new String(jszEMIDAsc).trim();
		    	showMessage("EMID:"+data, 1,1);
			}
			else
			{
				showMessage("读取EMID失败", 1,0);
			}
	}
	
	/**
	 * 设置磁条模式
	 */
	public void setMagnetiModeOnClick(View view) {
	    // Stays 0x01 when the selected id matches no case, for instance when nothing is selected.
	    byte rmode = 0x01;
	    int st;
	    //扫描技术模式
	    switch((int)mSetMagnetiModeSpinner.getSelectedItemId())
	    {
	    // For an ArrayAdapter the item id equals the position, so case n is the n-th spinner
	    // entry.
	    case 0://双向自适应 智能 不编解码
	    	rmode = 0x00;
	    	break;
	    case 1://双向自适应 智能 编码
	    	rmode = 0x01;
	    	break;
	    case 2://双向自适应 干扰 不 编解码
	    	rmode = 0x40;
	    	break;
	    case 3://双向自适应 干扰 编码
	    	rmode = 0x41;
	    	break;
	    case 4: //单向自适应 智能 不编解码
	    	rmode = (byte) 0x80;
	    	break;
	    case 5://单向自适应 智能 编码
	    	rmode = (byte) 0x81;
	    	break;
	    // Entries 6 and 7 carry no label here; their bytes are passed on as written.
	    case 6:
	    	rmode = (byte) 0xC0;
	    	break;
	    case 7:
	    	rmode = (byte) 0xC1;
	    	break;
	    default:
	    	break;		
	    }

	    // Only the mode byte is sent; both outcomes are logged to the magnetic page, arg1 2.
	    st=NativeFunc.mt8SetMagneticMode(rmode);
	    if(st==0){
	    	showMessage("设置模式成功",2,1);
	    }
	    else{
	    	showMessage("设置模式失败,st = " + st, 2,0);
	    }
	}
	
	/**
	 * Reads up to three stripe tracks, waiting for the timeout typed on the magnetic page.
	 */
	public void ReadMagnetiCardOnClick(View view) {
        int[]    track1len = new int[2]; 
        int[]    track2len = new int[2];
        int[]    track3len = new int[2];
        byte[] track1  = new byte[128];
        byte[] track2  = new byte[128];
        byte[] track3  = new byte[128];
        String[] StrExternalTracks = {"","",""};
        int timeout;
        int st;
        String strTimeout=E_Magtimeout.getText().toString().trim();
        // The check is for emptiness only, after trimming. Text that is not a decimal integer
        // makes Integer.valueOf throw NumberFormatException.
        if(strTimeout.equals("")){	//判断下输入框超时时间
        	showMessage("超时时间不能为空！",2,0);
			return;
        }else{
        	timeout = Integer.valueOf(strTimeout);
        }
        // Track lengths come back in element 0 of each int array, and track data in the 128-byte
        // buffers.
        st = NativeFunc.mt8magneticread(timeout, track1len,track2len,track3len, track1,track2,track3);
        if(st==0)
        {
            // Each whole 128-byte buffer is decoded with the platform charset, so zero bytes after
            // the track text are part of the string.
            StrExternalTracks[0]=new String(track1);
            StrExternalTracks[1]=new String(track2);
            StrExternalTracks[2]=new String(track3);
            showMessage("磁条卡读取成功\r\n一磁道:"+StrExternalTracks[0]+"\r\n二磁道:"+StrExternalTracks[1]+"\r\n三磁道:"+StrExternalTracks[2]+"\r\n",2,1);
        }
        else
        {
        	showMessage("磁条卡读取失败,st = " + st,2,0);
        }
    }
	
	/**
	 * 寻卡
	 */
	public void RfCardOnClick(View view) {
        byte[] snr_asc = new byte[40];
        byte[] snr = new byte[20];
        byte[] cardtype = new byte[8];
        int ndelaytime = 0;
        int st;
        // Delay 0 is passed, and the serial number is written into snr.
        st = NativeFunc.mt8rfcard(ndelaytime, cardtype, snr);
        if(st==0)
        {
            // Only the first 4 bytes of snr are converted, which gives 8 hex characters.
            NativeFunc.mt8hexasc(snr, snr_asc, 4);
            String str = new String(snr_asc).trim();
            showMessage(str, 3,1);
            showMessage("寻卡成功", 3,1);
        }
        else
        {
        	showMessage("寻卡失败,st = " + st, 3,0);
        }
    }
	
	/**
	 * Authenticates a sector with a hex key typed on the M1 page; the key type comes from the
	 * password radio group.
	 */
	public void RfAuthOnClick(View view) {
        byte[] key = new byte[20];
        int v=getM1CardPassWordIndex();
        String str_addr = E_Blockaddr.getText().toString();
        //密码
        String str_key = E_Password.getText().toString();
        // The key text is checked before the empty-field test, so a bad key is reported even when
        // the sector is blank.
        if(!ToolFun.checkWriteData(str_key)){ //判断密码字符是否合法
        	showMessage("输入的密码数据格式有误，只能输入 0~9，A~F 的数据!",3,0);
			return;
        }
        String str_section = E_Section.getText().toString();
        if((str_addr.isEmpty())||(str_section.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号或块地址不能为空",3,0);
			return;
        }
        // A 12-character key converts to 6 bytes; the key buffer holds up to 20.
        int len = str_key.length() / 2;
        NativeFunc.mt8aschex(str_key.getBytes(), key, len);
        //块地址
        ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        int st;
        // Only the key selector, sector number and key are passed, and the char casts send them as
        // unsigned 16-bit values. The block address field just has to be non-empty to reach this
        // line.
        st = NativeFunc.mt8rfauthentication((char)v, (char)nSector, key);
        if(st==0)
        {
        	showMessage("认证成功", 3,1);
        }
        else
        {
        	showMessage("认证失败,st = " + st, 3,0);
        }
    }
	
	public void RfReadOnClick(View view) {
        byte[] rdata_asc = new byte[64];
        byte[] rdata= new byte[32];
        //块地址
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        if((str_addr.isEmpty())||(str_section.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号或块地址不能为空",3,0);
			return;
        }
        
        //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        int addr1;
        // Sectors below 32 hold 4 blocks each; later sectors hold 16 blocks, starting at absolute
        // block 128. For example, sector 5 block 2 gives 2 + 4*5 = 22, and sector 33 block 3 gives
        // 3 + 128 + 16 = 147. The write and value handlers repeat this formula, so a change must
        // be made in each.
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        int st;
        // The char cast passes the absolute block as an unsigned 16-bit value.
        st = NativeFunc.mt8rfread((char)addr1, rdata);
        if(st==0)
        {
            // Converts a fixed 16 bytes, 32 hex characters, whatever the block held.
            NativeFunc.mt8hexasc(rdata, rdata_asc, 16);
            String str_data = new String(rdata_asc).trim();
            showMessage(str_data, 3,1);
            showMessage("读数据成功", 3,1);
        }
        else 
        {
        	showMessage("读数据失败,st = " + st, 3,0);
        }
    }
	
	public void RfWriteOnClick(View view) {
        byte[] wdata = new byte[32];
        String str_wdata = E_Write.getText().toString();
        if(!ToolFun.checkWriteData(str_wdata))
        {
		    showMessage("输入的密码数据格式有误，只能输入 0~9，A~F 的数据!",3,0);
			return;
        }
        
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        byte[] wdata_asc = str_wdata.getBytes();
        int len = str_wdata.length()/2;
        // The data is converted before the empty-address check. A 16-byte block needs 32 hex
        // characters, and wdata holds up to 32 bytes.
        NativeFunc.mt8aschex(wdata_asc, wdata, len);

        if((str_addr.isEmpty())||(str_section.isEmpty())){
        	showMessage("扇区号或块地址不能为空",3,0);
			return;
        }
         //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        //计算绝对块地址
        int addr1;
        // Same absolute block formula as RfReadOnClick.
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        //数据块地址
        int st = NativeFunc.mt8rfwrite((char)addr1, wdata);
        if(st==0)
        {
            showMessage("写数据成功", 3,1);
        }
        else 
        {
        	showMessage("写数据失败,st = " + st, 3,0);

        }
    }
	
	public void RfHALTOnClick(View view) {
        String show;
        int ndelaytime = 0;
        int st;
        // Delay 0; the result is logged to the M1 page.
        st = NativeFunc.mt8rfhalt(ndelaytime);
        if(st==0)
        {
        	show = "HALT成功";
    		showMessage(show,3,1);
        }
        else
        {
        	show = "HALT失败,st = " + st;
    		showMessage(show,3,0);
        }
    }
	
	public void RfReadvalOnClick(View view) {
        int[] Ivalue = new int[50];
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        if((str_addr.isEmpty())||(str_section.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号/块地址不能为空",3,0);
			return;
        }
        //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        int addr1;
        // Same absolute block formula as RfReadOnClick.
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        int st;
        // The value read comes back in Ivalue[0], which the success branch shows in decimal.
        st = NativeFunc.mt8rfreadval((char)addr1, Ivalue);
        if(st==0)
        {
            int value = Ivalue[0];
            String str = value+"";
            showMessage(str, 3,1);
            showMessage("读块值成功", 3,1);
        }
        else 
        {
        	showMessage("读块值失败,st = " + st, 3,0);
        }
    }
	
	public void RfWritevalOnClick(View view) {
        String str_value = E_Valueop.getText().toString();
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        // All three fields must be non-empty; the value text is parsed by ToolFun.stringToInt like
        // the address fields.
        if((str_addr.isEmpty())||(str_section.isEmpty())||(str_value.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号/块地址/值 不能为空",3,1);
			return;
        }
        //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        //值
        int value = ToolFun.stringToInt(str_value);
        int addr1;
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        // mt8rfinitval sets the value block at addr1 to the typed value.
        int st = NativeFunc.mt8rfinitval((char)addr1, value);
        if(st==0)
        {
        	showMessage("写块值成功", 3,1);
        }
        else 
        {
        	showMessage("写块值失败,st = " + st, 3,0);
        }
    }
	
	/**
	 * Adds the typed value to the value block, using the same inputs and address formula as
	 * RfWritevalOnClick.
	 */
	public void RfIncrementOnClick(View view) {
        String str_value = E_Valueop.getText().toString();
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        if((str_addr.isEmpty())||(str_section.isEmpty())||(str_value.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号/块地址/值 不能为空",3,0);
			return;
        }
        //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        //值
        int value = ToolFun.stringToInt(str_value);
        int addr1;
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        int st = NativeFunc.mt8rfincrement((char)addr1, value);
        if(st==0)
        {
        	showMessage("块值增加成功", 3,1);
        }
        else
        {
        	showMessage("块值增加失败,st = " + st, 3,0);
        }
    }
	
	/**
	 * Subtracts the typed value from the value block, using the same inputs and address formula as
	 * RfIncrementOnClick.
	 */
	public void RfDecrementOnClick(View view) {
        String str_value = E_Valueop.getText().toString();
        String str_addr = E_Blockaddr.getText().toString();
        String str_section = E_Section.getText().toString();
        if((str_addr.isEmpty())||(str_section.isEmpty())||(str_value.isEmpty())){ //扇区号不能为空
        	showMessage("扇区号/块地址/值 不能为空",3,0);
			return;
        }
        //块地址
        int addr = ToolFun.stringToInt(str_addr);
        //扇区号
        int nSector = ToolFun.stringToInt(str_section);
        //值
        int value = ToolFun.stringToInt(str_value);
        int addr1;
        if(nSector <32){
        	addr1 = addr+4*nSector;
        }else{
        	addr1 = addr+128+16*(nSector-32);
        }
        
        int st;
        st = NativeFunc.mt8rfdecrement((char)addr1, value);
        if(st==0)
        {
        	showMessage("块值减少成功", 3,1);
        }
        else
        {
        	showMessage("块值减少失败,st = " + st, 3,0);
        }
    }
	
	public void SetCardTypeOnClick(View view) {
        //设置卡类型
        String StrCardType = E_SetCardType.getText().toString();
        if(StrCardType.isEmpty())						
        {
        	showMessage("请输入'设置卡类型',3:4428Card,4:4442Card,8:AT88SC1604Card",4,0);
        	return;
        }
        // The number goes straight to mt8contactsettype for slot 0; the prompt above lists the
        // codes 3, 4 and 8.
        int nCardType = ToolFun.stringToInt(StrCardType);
        if(0!=NativeFunc.mt8contactsettype(0,nCardType))
        {
        	showMessage("设置卡类型失败",4,0);
        }
        else
        {
        	showMessage("设置卡类型成功",4,1);
        }
    }
	
	public void IdentifyCardOnClick(View view) {
        //识别卡类型
        byte[] nCardType = new byte[2];
        // Cleared first, so a successful call that writes nothing reads as type 0 and falls to the
        // unknown branch.
        nCardType[0] = 0;
        if(0!=NativeFunc.mt8contactidentifytype(0,nCardType))
        {
        	showMessage("识别卡类型失败",4,0);
        }
        else
        {
        	// Filling the set-type box and the default PIN fields lets the user go straight to
        	// setting the type and checking the PIN. Type 3 gets a 2-byte PIN of four hex
        	// characters, and type 4 a 3-byte PIN of six.
        	if(nCardType[0]==3)
        	{
        		E_IdentifyCardType.setText("4428Card");
        		E_SetCardType.setText("3");
        		E_PwdData.setText("FFFF");
        		E_PwdLen.setText("2");
        	}
        	else if(nCardType[0]==4)
        	{
        		E_IdentifyCardType.setText("4442Card");
        		E_SetCardType.setText("4");
        		E_PwdData.setText("FFFFFF");
        		E_PwdLen.setText("3");
        	}
        	else if(nCardType[0]==8)
        	{
        		// Type 8 fills no PIN defaults, so the PIN fields keep whatever they held before.
        		E_IdentifyCardType.setText("AT88SC1604Card");
        		E_SetCardType.setText("8");
        	}
        	else
        	{
        		E_IdentifyCardType.setText("卡类型未知");
        	}
        	// Posted for every successful call, including the unknown-type branch.
        	showMessage("识别卡类型成功[3:4428Card,4:4442Card,8:AT88SC1604Card]",4,1);
        }
    }
	
	public void ContractReadOnClick(View view) {
        // The ASCII copy takes two characters per byte, so it is twice the read buffer.
        byte[] breadbuf = new byte[3073];
        byte[] breadbufasc = new byte[6146];
        //获取偏移地址
        String Stroffset = E_offset.getText().toString();
        String Strlength = E_length.getText().toString();
        if(Stroffset.isEmpty())						
        {
        	showMessage("请输入'偏移地址'",4,0);
        	return;
        }
        if(Strlength.isEmpty())						
        {
        	showMessage("请输入'长度'",4,0);
        	return;
        }
        int noffset = ToolFun.stringToInt(Stroffset);
        int nlength = ToolFun.stringToInt(Strlength);
        // Reads nlength bytes from slot 0, starting at noffset, into breadbuf.
        if(0!=NativeFunc.mt8contactread(0,noffset,nlength,breadbuf))
        {
        	showMessage("读卡失败",4,0);
        }
        else
        {
        	// Converts exactly the requested length, so reading 4 bytes gives 8 hex characters.
        	NativeFunc.mt8hexasc(breadbuf, breadbufasc, nlength);
            String StrReadData = new String(breadbufasc);
            showMessage(StrReadData,4,1);
        	showMessage("读卡成功",4,1);
        }
    }
	
	public void WriteDataOnClick(View view) {
        byte[] bwritebufhex = new byte[3073];
        //获取偏移地址
        String Stroffset = E_offset.getText().toString();
        String Strlength = E_length.getText().toString();
        // Parsed before the emptiness test that follows.
        int noffset = ToolFun.stringToInt(Stroffset);
        int nlength = ToolFun.stringToInt(Strlength);
        String StrWriteData = E_WriteData.getText().toString();
        // Any empty field is refused, and the hex text must be exactly twice the length. For
        // example, a length of 4 needs 8 characters such as "00112233".
        if(Stroffset.isEmpty()||Strlength.isEmpty()||StrWriteData.isEmpty()||((nlength*2)!=StrWriteData.length()))						
        {
        	showMessage("偏移地址、长度、写入数据都不能为空，写入数据长度必须跟长度参数匹配",4,0);
        	return;
        }
        // Converts nlength bytes, which the check above ties to the text length.
        NativeFunc.mt8aschex(StrWriteData.getBytes(), bwritebufhex, nlength);
        // Writes at noffset on slot 0, the same offset field the read uses.
        if(0!=NativeFunc.mt8contactwrite(0,noffset,nlength,bwritebufhex))
        {
        	showMessage("写卡失败",4,0);
        }
        else
        {
        	showMessage("写卡成功",4,1);
        }
    }
	
	public void CheckPasswdOnClick(View view) {
        byte[] bpinhex = new byte[32];
        //获取密码
        String StrPwdData = E_PwdData.getText().toString();
        String StrPwdlength = E_PwdLen.getText().toString();
        int nPwdlength = ToolFun.stringToInt(StrPwdlength);
        // Same length rule as WriteDataOnClick: a PIN length of 2 needs 4 hex characters.
        if(StrPwdData.isEmpty()||StrPwdlength.isEmpty()||(nPwdlength*2!=StrPwdData.length()))						
        {
        	showMessage("密码长度、密码数据都不能为空，写入密码数据长度必须跟密码长度参数匹配",4,0);
        	return;
        }
        // bpinhex holds up to 32 bytes.
        NativeFunc.mt8aschex(StrPwdData.getBytes(), bpinhex, nPwdlength);
        if(0!=NativeFunc.mt8contactpasswordcheck(0,nPwdlength,bpinhex))
        {
        	showMessage("校验pin码失败",4,0);
        }
        else
        {
        	showMessage("校验pin码成功",4,1);
        }
    }
	
	/**
	 * Uses the same fields and checks as CheckPasswdOnClick, but sends the typed PIN to
	 * mt8contactpasswordinit.
	 */
	public void ModefyPasswdOnClick(View view) {
        byte[] bpinhex = new byte[32];
        String StrPwdData = E_PwdData.getText().toString();
        String StrPwdlength = E_PwdLen.getText().toString();
        int nPwdlength = ToolFun.stringToInt(StrPwdlength);
        if(StrPwdData.isEmpty()||StrPwdlength.isEmpty()||(nPwdlength*2!=StrPwdData.length()))						
        {
        	showMessage("密码长度、密码数据都不能为空，写入密码数据长度必须跟密码长度参数匹配",4,0);
        	return;
        }
        NativeFunc.mt8aschex(StrPwdData.getBytes(), bpinhex, nPwdlength);
        if(0!=NativeFunc.mt8contactpasswordinit(0,nPwdlength,bpinhex))
        {
        	showMessage("修改Pin码失败",4,0);
        }
        else
        {
        	showMessage("修改Pin码成功",4,1);
        }
    }
	
	/**
	 * One instance per tab label; index is the pager position that label opens.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		
		public MyOnClickListener(int i) {
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			// When the page actually changes, the pager also calls onPageSelected, which moves the
			// cursor.
			viewPager.setCurrentItem(index);
		}
	}
	
	/**
	 *
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The activity's own views list; the adapter does not copy it.
		 */
		private List<View> mListViews;
		
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			// The view is removed from the pager but stays in the list, so instantiateItem can
			// later add the same instance back with its contents.
			container.removeView(mListViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// The page view itself serves as the key object, which isViewFromObject compares by
			// identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		
		@Override
		public int getCount(){
			return  mListViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
    }
	
	/**
	 * 页面切换监听器
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		
		/**
		 * Distance between neighbouring tab slots: two margins plus the image width, 2*78 + 60 =
		 * 216 in the earlier example, which is one fifth of the screen up to rounding. It is
		 * computed when the listener is constructed.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		/**
		 * Does the first-time lookup of each page's controls. Each block is guarded by its log
		 * layout being null, so it keeps running until that layout is found.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//首次初始化CPU界面相关控件
			if(llGroupContactCpuShow==null){
				// findViewById searches the activity's attached views, so a page the pager has not
				// yet added returns null here, and this block repeats on a later scroll.
				llGroupContactCpuShow = (LinearLayout)findViewById(R.id.svContactCpuShow);
				// Runs before edConttactCpuSendData is assigned below, which the spinner listener
				// writes into.
				initContractCPUCos();
				edConttactCpuSendData=(EditText)findViewById(R.id.edit_send_data1);
				radioCardTypeGroup = (RadioGroup)findViewById(R.id.idGroup);
				mConttactCmdListSpinner = (Spinner) findViewById(R.id.spinner_ContractCPU_COS);
				mSpinnerCardBaud = (Spinner) findViewById(R.id.spinner_card_baudrate);
			}
			//首次初始化非接触界面相关控件
			if(llGroupContactLessCpuShow==null){
				llGroupContactLessCpuShow = (LinearLayout)findViewById(R.id.svContactLessCpuShow);
				initContractlessCPUCos();
				edConttactLessCpuSendData=(EditText)findViewById(R.id.edit_send_data2);
				mConttactLessCmdListSpinner = (Spinner) findViewById(R.id.spinner_ContractLessCpuCos);
			}
			
			//首次初始化磁条卡界面相关控件
			if(llGroupMagnetiShow==null){
				// The magnetic controls looked up here are the mode spinner and timeout box that
				// the magnetic handlers read.
				llGroupMagnetiShow = (LinearLayout)findViewById(R.id.svMagnetiCardShow);
				mSetMagnetiModeSpinner = (Spinner) findViewById(R.id.sp_set_magneti_mode);
				E_Magtimeout=(EditText)findViewById(R.id.ed_magtimeout);				
			}
			
			//首次初始化M1卡界面相关控件
			if(llGroupM1CardShow==null){
				// The M1 handlers read the fields found here; until this block runs they are null.
				llGroupM1CardShow = (LinearLayout)findViewById(R.id.svM1CardShow);
				E_Section=(EditText)findViewById(R.id.edit_m1_section);
				E_Blockaddr=(EditText)findViewById(R.id.edit_m1_blockaddr);
				E_Valueop=(EditText)findViewById(R.id.edit_m1_valueop);
				E_Write=(EditText)findViewById(R.id.edit_m1_write);
				E_Password=(EditText)findViewById(R.id.edit_m1_password);
				radioPasswordTypeGroup = (RadioGroup)findViewById(R.id.radio_m1_Group);
			}
			
			//首次初始化接触式存储卡界面相关控件
			if(llGroupContactMemCardShow==null){
				// The memory card handlers use these boxes for type, PIN, offset, length and write
				// data.
				llGroupContactMemCardShow = (LinearLayout)findViewById(R.id.svContractMemCardCardShow);
				E_SetCardType=(EditText)findViewById(R.id.editText_CardType);
				E_IdentifyCardType=(EditText)findViewById(R.id.editText_IdentifyCardType);
				E_SetCardType=(EditText)findViewById(R.id.editText_CardType);
				E_PwdData=(EditText)findViewById(R.id.editText_CardPasswd);
				E_PwdLen=(EditText)findViewById(R.id.editText_passwdlen);
				E_offset=(EditText)findViewById(R.id.editText_offset);
				E_length=(EditText)findViewById(R.id.editText_length);
				E_WriteData=(EditText)findViewById(R.id.editText_WriteData);
			}
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// Moves the cursor from its old tab to the new one. Going from page 0 to page 3 with a
			// 216-pixel step slides it from 0 to 648 pixels.
			Animation animation = new TranslateAnimation(one * currIndex, one*arg0, 0, 0);
			// Updated right after the animation is built, so the next move starts from this page.
			currIndex = arg0;
			// Without fill-after the cursor would jump back to its matrix position when the 300 ms
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Reads the pager's current item, which matches arg0, and the toast names that page's
			// card type.
			int num = viewPager.getCurrentItem();
			String strtip;
			switch (num) {
			case 0:
				strtip="您可以操作CPU卡";
				break;
			case 1:
				strtip="您可以操作非接CPU卡";
				break;
			case 2:
				strtip="您可以操作磁条卡";
				break;
			case 3:
				strtip="您可以操作M1卡";
				break;
			case 4:
				strtip="您可以操作接触式存储卡";
				break;
			default:
				strtip="您可以选择功能操作";
				break;
			}
			Toast.makeText(CardOperaActivity.this, strtip, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Fills the contact CPU command box with a preset hex command for the chosen label. Labels are
	 * compared as exact strings, and a label with no match leaves the box unchanged.
	 */
	class ConTractCPUCosSpinnerSelectenVoictNotice implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	System.out.println("COS提示下拉框");
        	String selected = parent.getItemAtPosition(position).toString();
        	System.out.println(selected);
        if (selected.equals("取随机数08")) {
        	edConttactCpuSendData.setText("0084000008");      	      	
        } else if (selected.equals("选择MF")) {
        	edConttactCpuSendData.setText("00A40000023F00");
        } else if (selected.equals("选择MF返回6117")) {
        	edConttactCpuSendData.setText("00C0000017");
        } else if (selected.equals("删除MF")) {
        	edConttactCpuSendData.setText("800E000008ffffffffffffffff");
        } else if (selected.equals("建立MF")) {
        	edConttactCpuSendData.setText("80E0000018FFFFFFFFFFFFFFFF0F01315041592E5359532E4444463031");
        } else if (selected.equals("建立EF01")) {
        	edConttactCpuSendData.setText("80E00200070001000f0f00ff");
        } else if (selected.equals("建立EF02")) {
        	edConttactCpuSendData.setText("80e00200070002000f0f00ff");
        } else if (selected.equals("结束建立MF")) {
        	edConttactCpuSendData.setText("80E00001023F00");
        }else if (selected.equals("向EF01写74个字节")) {
        	edConttactCpuSendData.setText("00D681007400112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233");
        } else if (selected.equals("向EF01写F2个字节")) {
        	edConttactCpuSendData.setText("00d68100f200112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff1122");
        } else if (selected.equals("向EF01写F7个字节")) {
        	edConttactCpuSendData.setText("00d68100f7000affffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff");
        } else if (selected.equals("从EF01读76个字节")) {
        	edConttactCpuSendData.setText("00B0810076");
        } else if (selected.equals("从EF01读FF个字节")) {
        	edConttactCpuSendData.setText("00B08100FF");
        }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
 
        }
    }
	
	/**
	 * Works like the contact listener, but for the contactless box. Its label set differs, with
	 * "删除DF" in place of the MF delete and create entries.
	 */
	class ConTractlessCPUCosSpinnerSelectenVoictNotice implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	System.out.println("COS提示下拉框");
        	String selected = parent.getItemAtPosition(position).toString();
        	System.out.println(selected);
        if (selected.equals("取随机数08")) {
        	edConttactLessCpuSendData.setText("0084000008");      	      	
        } else if (selected.equals("选择MF")) {
        	edConttactLessCpuSendData.setText("00A40000023F00");
        } else if (selected.equals("选择MF返回6117")) {
        	edConttactLessCpuSendData.setText("00C0000017");
        } else if (selected.equals("删除DF")) {
        	edConttactLessCpuSendData.setText("800E000000");
        } else if (selected.equals("建立EF01")) {
        	edConttactLessCpuSendData.setText("80E0000107280C00F0F0FFFF");
        } else if (selected.equals("建立EF02")) {
        	edConttactLessCpuSendData.setText("80E0000207280C00F0F0FFFF");
        } else if (selected.equals("向EF01写74个字节")) {
        	edConttactLessCpuSendData.setText("00D681007400112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233");
        } else if (selected.equals("向EF01写F2个字节")) {
        	edConttactLessCpuSendData.setText("00d68100f200112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff1122");
        } else if (selected.equals("向EF01写F7个字节")) {
        	edConttactLessCpuSendData.setText("00d68100f7000affffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff");
        } else if (selected.equals("从EF01读76个字节")) {
        	edConttactLessCpuSendData.setText("00B0810076");
        } else if (selected.equals("从EF01读FF个字节")) {
        	edConttactLessCpuSendData.setText("00B08100FF");
        }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
 
        }
    }
	
	/**
	 * operaType becomes arg1, which picks the page log, and Flag becomes what, which picks the
	 * colour: 0 red, 1 blue.
	 */
	public void showMessage(String str,int operaType,int Flag) {
		Message msg = new Message();
		msg.obj = str;
		msg.arg1 = operaType;
		msg.what = Flag;
		// Called from a button handler, the message is handled on that same main thread, so the
		// line appears only after the handler returns; several calls keep their posting order.
		mhandler.sendMessage(msg);
		try {
			// Sleeps 5 ms on the calling thread after each post, which for button handlers is the
			// main thread.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
}
