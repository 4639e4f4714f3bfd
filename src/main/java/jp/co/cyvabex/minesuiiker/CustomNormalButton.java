/*
 * An ImageButton whose look and size come from unprefixed XML attributes. With both "normal" and
 * "tap" drawables given, the background becomes a pressed/unpressed state list; otherwise the
 * button fades to half opacity while touched, through its own touch listener. Size and margins
 * read in the constructor are applied on attach, scaled by screen width against a 640-unit design
 * width.
 */
package jp.co.cyvabex.minesuiiker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * ノーマルボタン
 */
public class CustomNormalButton extends ImageButton implements View.OnTouchListener{

	///Animation変数
	private AlphaAnimation alphaDown;
	private AlphaAnimation alphaUp;
	private int wid=0;
	private int hei=0;
	/**
	 * Margins in design units, ordered left, top, right, bottom.
	 */
	private int[] mn=new int[4];
	private Context con;
	
	/**
	 * Leaves con null and wid and hei at 0, so onAttachedToWindow skips its scaling, and no fade
	 * is set up.
	 */
	public CustomNormalButton(Context context) {
		super(context);
	}
	
	public CustomNormalButton(Context context,AttributeSet attr){
		super(context,attr);
		con=context;
		// A value of 0 counts as absent, so with only one of the two drawables given the fade path
		// is used instead.
		if(attr.getAttributeResourceValue(null,"normal",0) != 0 && attr.getAttributeResourceValue(null,"tap",0) != 0){
			setButtonState(attr.getAttributeResourceValue(null,"normal",0),attr.getAttributeResourceValue(null,"tap",0));
		}
		else{
			// アニメーション設定
			alphaDown = new AlphaAnimation(1.0f, 0.5f);
			alphaUp = new AlphaAnimation(0.5f, 1.0f);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);
			setOnTouchListener(this);
		}
		if(attr.getAttributeIntValue(null,"wid",0) != 0){wid=attr.getAttributeIntValue(null,"wid",0);}
		if(attr.getAttributeIntValue(null,"hei",0) != 0){hei=attr.getAttributeIntValue(null,"hei",0);}
		// mn fills all four margins first so that ml, mt, mr and mb can then override single
		// sides; mn=10 with ml=20 gives {20,10,10,10}.
		if(attr.getAttributeIntValue(null,"mn",0) != 0){for(int i=0;i<4;i++){mn[i]=attr.getAttributeIntValue(null,"mn",0);}}
		if(attr.getAttributeIntValue(null,"ml",0) != 0){mn[0]=attr.getAttributeIntValue(null,"ml",0);}
		if(attr.getAttributeIntValue(null,"mt",0) != 0){mn[1]=attr.getAttributeIntValue(null,"mt",0);}
		if(attr.getAttributeIntValue(null,"mr",0) != 0){mn[2]=attr.getAttributeIntValue(null,"mr",0);}
		if(attr.getAttributeIntValue(null,"mb",0) != 0){mn[3]=attr.getAttributeIntValue(null,"mb",0);}
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Both width and height must be nonzero; otherwise the layout params from XML are kept and
		// the margins are not applied either.
		if(wid!=0 && hei!=0){
			LinearLayout.LayoutParams lParams;
			
			DisplayMetrics dm;
	    	int _px;
	    	float _uiPer;
	    	dm = con.getResources().getDisplayMetrics();
	    	_px = dm.widthPixels;
	    	// On a 1080-pixel-wide screen this is 1.6875, so wid=200 becomes 337 pixels after the
	    	// int cast truncates 337.5.
	    	_uiPer = _px / 640F;
			lParams = new LinearLayout.LayoutParams((int)(wid*_uiPer), (int)(hei*_uiPer));
			lParams.setMargins((int)(mn[0]*_uiPer), (int)(mn[1]*_uiPer), (int)(mn[2]*_uiPer), (int)(mn[3]*_uiPer));
			setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams)lParams));
		}
	}
	
	/**
	 * A state list uses the first entry that matches, so pressed comes first to win over focused
	 * and enabled; every other state shows the normal drawable.
	 */
	public void setButtonState(int _n,int _t){
		Drawable _normal=getResources().getDrawable(_n);
		Drawable _tap=getResources().getDrawable(_t);
		// Drawableリソース参照用オブジェクトを生成(disable)
		StateListDrawable sld = new StateListDrawable();
		// 指定：PRESS
		sld.addState(new int[]{android.R.attr.state_pressed}, _tap);
		// 指定：FOCUS
		sld.addState(new int[]{android.R.attr.state_focused}, _normal);
		// 指定：ENABLED
		sld.addState(new int[]{android.R.attr.state_enabled}, _normal);
		// 指定：DISABLED
		sld.addState(new int[]{-android.R.attr.state_enabled}, _normal);
		// 背景に設定
		setBackgroundDrawable(sld);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ボタンを押したとき
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			startAnimation(alphaDown);
		}
		// ボタンを離したとき
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			startAnimation(alphaUp);
		}
		// Returning false leaves the event unconsumed, so the normal press and click handling
		// still runs after the fade starts.
		return false;
	}
}
