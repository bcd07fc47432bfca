package com.talsanex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.m;

import java.util.ArrayList;

/**
 * On-screen keypad: four arrow keys in a cross at the lower left, over the game view. It starts
 * hidden; DesertRider presses and releases the keys from its touches.
 */
public class TouchControls {
	public boolean enabled = false;
	public ArrayList<TouchButton> buttons = new ArrayList<TouchButton>();

	public TouchControls(Context context, FrameLayout layout) {
		// Key side is 64 dp in pixels; at density 2 each key is 128 px square.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		// Margins count from the lower left: Left (0, s), Up (s, 2s), Right (2s, s), Down (s, 0),
		// a cross three keys wide and tall. The order of adds fixes the indexes in buttons (0
		// Left, 1 Up, 2 Right, 3 Down), which the tests rely on.
		addButton(context, layout, "Left", KeyEvent.KEYCODE_DPAD_LEFT, 0, size, size);
		addButton(context, layout, "Up", KeyEvent.KEYCODE_DPAD_UP, size, 2 * size, size);
		addButton(context, layout, "Right", KeyEvent.KEYCODE_DPAD_RIGHT, 2 * size, size, size);
		addButton(context, layout, "Down", KeyEvent.KEYCODE_DPAD_DOWN, size, 0, size);
		// hide() also clears enabled, so the keypad starts off until shown.
		hide();
	}

	private void addButton(Context context, FrameLayout layout, String word, int keyCode,
			int left, int bottom, int size) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutParams.leftMargin = left;
		layoutParams.bottomMargin = bottom;
		TouchButton button = new TouchButton(context, word, keyCode);
		layout.addView(button, layoutParams);
		buttons.add(button);
	}

	public void show() {
		enabled = true;
		for (TouchButton button : buttons)
			button.setVisibility(View.VISIBLE);
	}

	public void hide() {
		enabled = false;
		for (TouchButton button : buttons)
			button.setVisibility(View.INVISIBLE);
	}

	/**
	 * One key. Its bounds in the layout are where touches press it, and a change of its pressed
	 * state hands its key code to the engine as event 4.
	 */
	public static final class TouchButton extends View {
		public int touchX, touchY;
		public int pointerId = -1;
		private final String word;
		private final int keyCode;
		private boolean down = false;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public TouchButton(Context context, String word, int keyCode) {
			super(context);
			this.word = word;
			this.keyCode = keyCode;
		}

		public void setDown(boolean down) {
			// Only a change of state is passed on, so a held key sends one press (1) and one
			// release (0) however often it is set.
			if (this.down != down) {
				this.down = down;
				m.s(4, keyCode, down ? 1 : 0);
			}
		}

		public void redraw() {
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setColor(down ? 0xFF1E5AA8 : 0xFF404040);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(0xFFFFFFFF);
			// Text is a quarter of the key height, centred, with its baseline at 60% of the
			// height.
			paint.setTextSize(getHeight() / 4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(word, getWidth() / 2f, getHeight() * 0.6f, paint);
		}
	}
}
