/*
 * Circular colour picker: a hue ring drawn with a sweep gradient around a filled disc that shows
 * the current colour. Dragging that starts inside the ring sets the disc colour by interpolating
 * the hue stops at the touch angle. Pressing the disc and releasing inside it reports the colour
 * to the ColorListener. Sizes come from MainActivity.screenWidth/screenHeight at construction, so
 * those must be set before a picker is created. The touch flags hueTouched, selected and
 * highlighted are set on down, changed on move and cleared on up.
 */
package com.calrevel.batterynightclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	private Paint ringPaint;
	private float ringRadius;
		private Paint centerPaint;
	private float centerRadius;
	private boolean hueTouched = true;
	private int width;
	private int height;
	private final int[] colors;
	private ColorListener listener;
	private boolean selected;
	private boolean highlighted;

	public ColorPickerView(final Context context,
			final ColorListener colorListener, final int[] hueColors,
			final int currentColor) {
		super(context);
				// Width is 70% of screen width and height is 50% of screen height; for example
				// 1080 × 1920 gives 756 × 960.
				width = (int) (MainActivity.screenWidth * 0.7f);
		height = (int) (MainActivity.screenHeight * 0.5f);
		setMinimumWidth(width);
		setMinimumHeight(height);
		colors = hueColors;
		// The gradient is centred at the origin, which lines up with the canvas translation in
		// onDraw.
		final SweepGradient gradient = new SweepGradient(0f, 0f, colors, null);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(gradient);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(MainActivity.screenWidth / 8);
		// width / 2 is integer division; for example width 756 and stroke 1080 / 8 = 135 give 378
		// * 0.7 − 67.5 = 197.1.
		ringRadius = width / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(currentColor);
		centerPaint.setStrokeWidth(5f);
		// The disc sits inside the ring's inner edge with a 30% margin: (197.1 − 67.5) * 0.7 ≈
		// 90.7 in the example above.
		centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2f) * 0.7f;
		listener = colorListener;
	}

	protected void onDraw(Canvas canvas) {
				// Moves the origin to the view centre; onTouchEvent subtracts the same offsets, so
				// drawing and hit tests share coordinates.
				canvas.translate(width / 2, height / 2);
		canvas.drawCircle(0, 0, centerRadius, centerPaint);
		// Draws an outline just outside the disc: fully opaque while the press is on the disc,
		// partly transparent (0x90) once the finger has left it.
		if (selected || highlighted) {
			int savedColor = centerPaint.getColor();
			centerPaint.setStyle(Paint.Style.STROKE);
			if (selected) {
				centerPaint.setAlpha(0xFF);
			} else if (highlighted) {
				centerPaint.setAlpha(0x90);
			}
			canvas.drawCircle(0, 0,
					centerRadius + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			// setAlpha changes the paint colour, so the saved colour is put back to keep the disc
			// and getCurrentColor unaffected.
			centerPaint.setColor(savedColor);
		}
		canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius,
				ringRadius), ringPaint);
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - width / 2;
		float y = event.getY() - height / 2;
		// The ring band lies between the stroke's inner and outer edges, ringRadius ± half the
		// stroke width.
		boolean inRing = isInsideRing(x, y, ringRadius + ringPaint.getStrokeWidth() / 2,
				ringRadius - ringPaint.getStrokeWidth() / 2);
		boolean inCenter = isInsideCircle(x, y, centerRadius);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hueTouched = inRing;
			selected = inCenter;
			break;
		case MotionEvent.ACTION_MOVE:
			if (hueTouched && inRing) {
				// atan2 returns −π..π, so dividing by 2π gives −0.5..0.5, and negatives are
				// shifted into 0..1; for example −π/2 gives −0.25, which becomes 0.75.
				final float angle = (float) Math.atan2(y, x);
								float unit = (float) (angle / (2 * Math.PI));
								if (unit < 0) {
					unit += 1;
				}
				centerPaint.setColor(interpolateColor(colors, unit));
			}
			// A press that began on the disc stays selected while the finger is over it, becomes
			// highlighted after leaving, and becomes selected again on return; a press that began
			// elsewhere never becomes either.
			if ((selected && inCenter) || (highlighted && inCenter)) {
				selected = true;
				highlighted = false;
			} else if (selected || highlighted) {
				selected = false;
				highlighted = true;
			} else {
				selected = false;
				highlighted = false;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The colour is reported only if the release is still inside the disc and the press
			// started there.
			if (selected && inCenter && listener != null) {
				listener.onColorSelected(centerPaint.getColor());
			}
			if (hueTouched) {
				hueTouched = false;
			}
			if (selected) {
				selected = false;
			}
			if (highlighted) {
				highlighted = false;
			}
			invalidate();
			break;
		}
		return true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the fixed sizes are passed as unspecified measure specs
		super.onMeasure(width, height);
	}

	private boolean isInsideRing(final float x,
			final float y, final float outerRadius,
			final float innerRadius) {
		// Multiplying both sides by π leaves the comparison unchanged; because the tests are
		// strict, points exactly on an edge count as outside.
		return (x * x + y * y) * Math.PI < outerRadius * Math.PI * outerRadius
				&& (x * x + y * y) * Math.PI > innerRadius * Math.PI * innerRadius;
	}

	private boolean isInsideCircle(final float x,
			final float y, final float radius) {
		return (x * x + y * y) * Math.PI < radius * Math.PI * radius;
	}

	private int interpolateColor(final int[] colors, final float unit) {
		int color0, color1;
		float p;
		// Clamping both ends keeps i + 1 below inside the array when unit reaches 1.
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		// Example with 7 stops: unit 0.75 gives p = 4.5, so stops 4 and 5 are blended half and
		// half.
		p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;
		color0 = colors[i];
		color1 = colors[i + 1];
		int a = lerp(Color.alpha(color0), Color.alpha(color1), p);
		int r = lerp(Color.red(color0), Color.red(color1), p);
		int g = lerp(Color.green(color0), Color.green(color1), p);
		int b = lerp(Color.blue(color0), Color.blue(color1), p);
		return Color.argb(a, r, g, b);
	}

	private int lerp(final int a, final int b, final float t) {
		// Rounds to the nearest integer, so each channel stays within 0..255 when a and b do.
		return Math.round(a + ((b - a) * t));
	}

	public int getCurrentColor() {
		return centerPaint.getColor();
	}
}
