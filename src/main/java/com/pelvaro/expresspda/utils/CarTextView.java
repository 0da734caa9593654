/*
 * An EditText for entering a vehicle plate number or vehicle code. While it is focused and not
 * empty, it drops a list below itself showing the vehicles whose code or number contains the typed
 * text. The whole vehicle table is read once at construction into carList, and every filter works
 * on that in-memory copy. Picking a row, or text delivered through the OnEditTextEnterListener
 * callback, resolves a BasicVehicleCodeEntity and reports it through OnCarItemClickListener. An
 * unknown entry clears the field and reports a null entity with ERROR_CAR_CODE.
 */
package com.pelvaro.expresspda.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.CarTextAdapter;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.db.dao.BasicVehicleCodeEntityDao;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.listener.OnEditTextEnterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>输入车牌/车辆码的View</p>
 * <p>获取焦点后泡出PopupWindow</p>
 * <p>可以给其设定OnCarItemClickListener点击事件</p>
 * <p>选定某辆车之后，会回调该车的信息(已经从数据库中查出来了).否则以ERROR_CAR_CODE回调</p>
 */
public class CarTextView extends EditText {
	/**
	 * Backs the popup list; its rows are replaced on every showPopupWindow call.
	 */
	private CarTextAdapter adapter;
	private View popView;
	private ListView listView;
	/**
	 * Created lazily on the first show and reused after that; it stays null until then, which is
	 * why the dismiss calls check for null.
	 */
	private PopupWindow popupWindow;
	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private OnCarItemClickListener l;
	/**
	 * Assigned only in initData, so vehicles saved after this view is built do not appear in its
	 * list or matches.
	 */
	private List<BasicVehicleCodeEntity> carList;
	/**
	 * Position value passed to the listener, together with a null entity, when the entered text
	 * matched no vehicle.
	 */
	public static int ERROR_CAR_CODE = -1;

	/**
	 * Layout inflation uses this constructor. Data is loaded before the listeners are added
	 * because the key listener reads carList.
	 */
	public CarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
		initListener();
	}

	@TargetApi(21)
	public CarTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CarTextView(Context context) {
		super(context);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text changes made while unfocused, such as setText from code, do not open the
				// list.
				if (!CarTextView.this.isFocused()) {
				} else {
					String str = s.toString();
					if (str != null && !str.isEmpty()) {
						showPopupWindow();
					} else if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}

			}
		});
		setOnKeyListener(new OnEditTextEnterListener() {
			
			@Override
			public void onEditTextEnterListener(String str) {
				// Exactly seven characters are treated as a plate and matched exactly against
				// getVehicleNumber. Any other length must pass the CAR check in CodeingRule and is
				// matched exactly against getVehicleCode. A found entity is always reported with
				// position 0.
				if(str.length() == 7){
					BasicVehicleCodeEntity entity = null;
					
					for (BasicVehicleCodeEntity c : carList) {
						if(str.equals(c.getVehicleNumber())){
							entity = c;
							break;
						}
					}
					// With no match, the field is cleared and the listener gets null with
					// ERROR_CAR_CODE.
					if(entity == null){
						CarTextView.this.setText("");
						OnCarItemClick(entity,ERROR_CAR_CODE);
					}else{
						OnCarItemClick(entity,0);
					}
				}else{
					if(CodeingRule.checkCodeing(CodeingRule.CAR, CarTextView.this)){
						BasicVehicleCodeEntity entity = null;
						
						for (BasicVehicleCodeEntity c : carList) {
							if(str.equals(c.getVehicleCode())){
								entity = c;
								break;
							}
						}
						if(entity == null){
							CarTextView.this.setText("");
							OnCarItemClick(entity,ERROR_CAR_CODE);
						}else{
							OnCarItemClick(entity,0);
						}
					}else{
						// Failing the rule clears the field and shows a toast without calling the
						// listener.
						CarTextView.this.setText("");
						LogUtil.toask(CarTextView.this.getContext(), "位数不对");
					}
						
				}
				
				
			}

		});
		// 获取焦点后泡出PopupWindow，失去焦点后关闭
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus closes the list; regaining focus reopens it only when text is
				// present.
				if (!hasFocus) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				} else {
					if (!CarTextView.this.getText().toString().isEmpty()) {
						showPopupWindow();
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		adapter = new CarTextAdapter(new ArrayList<BasicVehicleCodeEntity>(), getContext());
		popView = LayoutInflater.from(getContext()).inflate(
				R.layout.pop_window, null);
		listView = (ListView) popView.findViewById(R.id.listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setVerticalScrollBarEnabled(true);
		adapter.setWidth(getWidth());
		listView.setAdapter(adapter);
		// Loaded once here; getList filters this list instead of querying again.
		carList = BasicVehicleCodeEntityDao.query("");
	}

	/**
	 * 查询list
	 */
	private List<BasicVehicleCodeEntity> getList() {
		// Empty text gives an empty list. Otherwise each vehicle whose code or number contains the
		// text (case-sensitive) is kept, in carList order. For example, "12" keeps code "A123" and
		// also a number ending in "9812".
		List<BasicVehicleCodeEntity> list;
		String str = getText().toString();
		if (str == null || str.isEmpty()) {
			list = new ArrayList<BasicVehicleCodeEntity>();
		} else {
			list = new ArrayList<BasicVehicleCodeEntity>();
			for (BasicVehicleCodeEntity c : carList) {
				if (c.getVehicleCode().contains(getText())
						|| c.getVehicleNumber().contains(getText()))
					list.add(c);
			}
			LogUtil.dLog("查询到" + list.size() + "辆车");
		}
		return list;
	}

	/**
	 * 显示popwindow
	 */
	public void showPopupWindow() {
		// Refilters on every call, so while the list is already showing each keystroke only swaps
		// its rows.
		adapter.setList(getList());
		if (popupWindow == null) {
			// The width is taken from the view when the popup is first created only.
			// setFocusable(false) keeps typing in the EditText, and the background drawable plus
			// outside-touchable let a touch elsewhere close the popup.
			popupWindow = new PopupWindow(popView, getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		}

		if (!popupWindow.isShowing())
			popupWindow.showAsDropDown(this);

		// Replaced on each call; position is the index in the filtered list, not in carList.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BasicVehicleCodeEntity entity = (BasicVehicleCodeEntity) adapter.getItem(position);
				OnCarItemClick(entity, position);
				// Runs after the listener, so the listener still sees the text as it was typed.
				setText(entity
						.getVehicleNumber());
				// The new text would reopen the list while the field has focus.
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Notifies the listener if one is set, then closes the popup; reached from both row clicks and
	 * the enter path.
	 */
	protected void OnCarItemClick(BasicVehicleCodeEntity entity, int position) {
		if (l != null) {
			l.onCarItemClick(entity, position);
		}
		popupWindow.dismiss();
	}

	public void setOnCarItemClickListener(OnCarItemClickListener l) {
		this.l = l;
	}

	public interface OnCarItemClickListener {
		public void onCarItemClick(BasicVehicleCodeEntity entity, int position);
	}
}
