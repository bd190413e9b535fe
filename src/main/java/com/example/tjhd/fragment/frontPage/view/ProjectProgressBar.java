/*
 * Draws a pill-shaped track with a green fill up to the actual progress, plus icons marking actual
 * and, optionally, planned progress. setProgress and setShowPlannedProgress store state and
 * invalidate; onDraw reads that state each time it draws, while onMeasure sizes the height to fit
 * the icon. Sizes are converted from dp, so the look scales with screen density.
 */
package com.example.tjhd.fragment.frontPage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.tjhd.R;

/**
 * Description: 实际进度和计划进度条
 */
public class ProjectProgressBar extends View {

    private Paint barPaint; // 进度条的画笔
    private float barHeight; // 进度条的高度
    private float barRadius; // 进度条的圆角半径
    private float markerSize; // 标记图标的大小

    private int actualProgress = 0; // 实际进度
    private int plannedProgress = 0; // 计划进度

    private boolean showPlannedProgress = true; // 是否显示计划进度
    // 图片
    private Drawable actualIcon;
    private Drawable plannedIcon;

    public ProjectProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ProjectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the paint, sizes and icons exist before the first measure
     * or draw; a radius of half the bar height gives fully round ends.
     */
    private void init(Context context) {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 设置默认值
        barHeight = dpToPx(context, 10); // 默认高度
        barRadius = barHeight / 2; // 圆角半径
        markerSize = dpToPx(context, 17); // 标记图标的大小

        // 使用 ContextCompat 加载资源
        actualIcon = ContextCompat.getDrawable(context, R.drawable.progress_actual);
        plannedIcon = ContextCompat.getDrawable(context, R.drawable.progress_planned);
    }

    /**
     * 设置实际进度和计划进度
     * @param actualProgress 实际进度 (0-100)
     * @param plannedProgress 计划进度 (0-100)
     */
    public void setProgress(int actualProgress, int plannedProgress) {
        // Out-of-range values are clamped rather than rejected, e.g. 130 becomes 100 and -5
        // becomes 0.
        this.actualProgress = Math.min(Math.max(actualProgress, 0), 100);
        this.plannedProgress = Math.min(Math.max(plannedProgress, 0), 100);
        invalidate(); // 触发重绘
    }

    /**
     * 设置是否显示计划进度
     * @param showPlannedProgress 是否显示计划进度
     */
    public void setShowPlannedProgress(boolean showPlannedProgress) {
        this.showPlannedProgress = showPlannedProgress;
        invalidate(); // 触发重绘
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 动态计算高度
        int desiredHeight = (int) (markerSize + dpToPx(getContext(), 8)); // 图标高度 + 额外间距（4dp上 + 4dp下）
        int width = MeasureSpec.getSize(widthMeasureSpec); // 使用父布局提供的宽度

        // The width is taken from the parent's spec and the height ignores its spec, so at density
        // 2 the view is always 50px tall (34px icon plus 16px).
        setMeasuredDimension(width, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取视图宽度和高度
        int width = getWidth();
        // Centering makes the 17dp icons overhang the 10dp bar by 3.5dp above and below.
        float centerY = getHeight() / 2f;

        // 计算进度条的顶部和底部
        float barTop = centerY - barHeight / 2;
        float barBottom = centerY + barHeight / 2;

        // 绘制底框（圆角矩形）
        barPaint.setColor(0xFFDDDDDD); // 灰色底框
        canvas.drawRoundRect(0, barTop, width, barBottom, barRadius, barRadius, barPaint);

        // 绘制实际进度背景
        if (actualProgress > 0) {
            // The fill grows linearly, e.g. progress 45 on a 300px view gives 135px.
            float actualWidth = width * actualProgress / 100f;
            barPaint.setColor(0xFF11C394); // 实际进度绿色
            canvas.drawRoundRect(0, barTop, actualWidth, barBottom, barRadius, barRadius, barPaint);
        }

        // 计算图标位置，确保图标不超出进度条两端
        float actualIconX = Math.max(markerSize / 2, Math.min(width - markerSize / 2, width * actualProgress / 100f));
        float plannedIconX = Math.max(markerSize / 2, Math.min(width - markerSize / 2, width * plannedProgress / 100f));

        // 绘制计划进度
        if (plannedIcon != null && showPlannedProgress && actualProgress != plannedProgress) {
            drawIcon(canvas, plannedIcon, plannedIconX, centerY, markerSize / 2); // 使用原始图标
        }

        // 绘制实际进度
        if (actualIcon != null) {
            drawIcon(canvas, actualIcon, actualIconX, centerY, markerSize / 2); // 使用原始图标
        }
    }

    // 辅助方法：以给定中心点绘制图标
    private void drawIcon(Canvas canvas, Drawable icon, float centerX, float centerY, float size) {
        // The icon is a square of twice the half-size, truncated to whole pixels, and its top-left
        // is offset so its center lands on the given point.
        int iconSize = (int) (2 * size);
        canvas.save();

        // 平移到目标位置
        canvas.translate(centerX - size, centerY - size);

        // 绘制图标
        icon.setBounds(0, 0, iconSize, iconSize);
        icon.draw(canvas);

        canvas.restore();
    }

    // dp转px
    private float dpToPx(Context context, float dp) {
        // For example, 10dp at density 3 gives 30px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
