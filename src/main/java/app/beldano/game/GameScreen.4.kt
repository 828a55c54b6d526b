package app.beldano.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Paints the scene backdrop: sun, clouds, hills, trees, road, lane markers and road stripes.
@Composable
private fun SceneBackdrop(game: RunnerGameViewModel) {
    Canvas(Modifier.fillMaxSize()) {
        val sceneBottom = size.height
        val cloud = Color.White.copy(alpha = 0.28f)
        drawCircle(cloud, size.width * 0.13f, Offset(size.width * 0.50f + size.width * 0.32f, size.height * 0.50f - size.height * 0.34f))
        repeat(3) { index ->
            val cycle = size.width * 1.7f
            // Each cloud wraps every 1.7 widths and is shifted so it travels from 0.84 widths left
            // of centre to 0.86 widths right, which keeps it off screen when it jumps back. Speeds
            // are 12, 16 and 20 per unit of sceneTime.
            val offset = ((game.sceneTime * (12f + index * 4f) + index * size.width * 0.42f) % cycle) - size.width * 0.84f
            val y = size.height * 0.50f - size.height * (0.28f - index * 0.06f)
            val cloudWidth = size.width * (0.24f + index * 0.05f)
            val cloudHeight = size.height * 0.10f
            val color = Color.White.copy(alpha = 0.33f - index * 0.06f)
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.08f - cloudWidth / 2f, y - cloudHeight * 0.22f), Size(cloudWidth * 0.32f, cloudHeight * 0.44f))
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.26f - cloudWidth / 2f, y - cloudHeight * 0.32f), Size(cloudWidth * 0.34f, cloudHeight * 0.56f))
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.50f - cloudWidth / 2f, y - cloudHeight * 0.22f), Size(cloudWidth * 0.28f, cloudHeight * 0.42f))
            drawRoundRect(
                color = color,
                topLeft = Offset(size.width * 0.50f + offset + cloudWidth * 0.18f - cloudWidth / 2f, y - cloudHeight * 0.08f),
                size = Size(cloudWidth * 0.50f, cloudHeight * 0.28f),
                cornerRadius = CornerRadius(cloudHeight * 0.16f, cloudHeight * 0.16f)
            )
        }
        // The lighter band is drawn first, so the darker, lower band paints over it.
        drawMountainBand(size.width, size.height, centerYFraction = 0.18f, bandHeightFraction = 0.22f, amplitude = 32f, color = Color(0.32f, 0.55f, 0.34f))
        drawMountainBand(size.width, size.height, centerYFraction = 0.24f, bandHeightFraction = 0.26f, amplitude = 42f, color = Color(0.23f, 0.45f, 0.28f))
        // This ground strip is 1.2 widths wide, so its rounded ends fall outside the canvas.
        drawRoundRect(
            color = Color(0.22f, 0.48f, 0.28f),
            topLeft = Offset(size.width * 0.50f - size.width * 1.2f / 2f, size.height * 0.50f + size.height * 0.34f - size.height * 0.18f / 2f),
            size = Size(size.width * 1.2f, size.height * 0.18f),
            cornerRadius = CornerRadius(48.dp.toPx(), 48.dp.toPx())
        )
        repeat(3) { index ->
            val x = size.width * 0.50f + (index - 1) * size.width * 0.34f
            val y = size.height * 0.50f + size.height * 0.08f
            drawRoundRect(
                color = Color(0.44f, 0.27f, 0.12f),
                topLeft = Offset(x - 6.dp.toPx(), y + 10.dp.toPx()),
                size = Size(12.dp.toPx(), 38.dp.toPx()),
                cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
            )
            drawCircle(Color(0.12f, 0.46f, 0.22f), 29.dp.toPx(), Offset(x, y - 8.dp.toPx()))
        }
        // The road is a trapezoid 0.2 widths wide at 0.14 of the height, widening to 0.94 widths
        // near the bottom.
        val roadPath = Path().apply {
            moveTo(size.width * 0.50f - size.width * 0.10f, size.height * 0.14f)
            lineTo(size.width * 0.50f + size.width * 0.10f, size.height * 0.14f)
            lineTo(size.width * 0.50f + size.width * 0.47f, sceneBottom * 0.97f)
            lineTo(size.width * 0.50f - size.width * 0.47f, sceneBottom * 0.97f)
            close()
        }
        drawPath(
            path = roadPath,
            brush = Brush.verticalGradient(listOf(Color(0.37f, 0.34f, 0.33f), Color(0.14f, 0.13f, 0.15f)))
        )
        repeat(2) { separator ->
            val topX = xPositionCanvas(separator + 1, 0.05f, size.width)
            val bottomX = xPositionCanvas(separator + 1, 1f, size.width)
            drawLine(
                color = Color.White.copy(alpha = 0.24f),
                start = Offset(topX, size.height * 0.16f),
                end = Offset(bottomX, sceneBottom * 0.92f),
                strokeWidth = 3.dp.toPx(),
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(12.dp.toPx(), 14.dp.toPx()))
            )
        }
        repeat(11) { index ->
            val progress = ((game.runDistance * 0.036f + index * 0.10f) % 1f).coerceIn(0.06f, 1f)
            // Stripes grow toward the viewer, from 5×10 dp to 17×40 dp at progress 1.
            val strideWidth = (5f + progress * 12f).dp.toPx()
            val strideHeight = (10f + progress * 30f).dp.toPx()
            drawRoundRect(
                color = Color.White.copy(alpha = 0.28f),
                topLeft = Offset(size.width * 0.50f - strideWidth / 2f, size.height * (0.18f + progress * 0.70f) - strideHeight / 2f),
                size = Size(strideWidth, strideHeight),
                cornerRadius = CornerRadius(6.dp.toPx(), 6.dp.toPx())
            )
        }
    }
}

private fun DrawScope.drawMountainBand(
    width: Float,
    height: Float,
    centerYFraction: Float,
    bandHeightFraction: Float,
    amplitude: Float,
    color: Color
) {
    val bandHeight = height * bandHeightFraction
    val top = height * 0.50f + height * centerYFraction - bandHeight / 2f
    val bottom = top + bandHeight
    // With amplitude 42, rise is 25.2 dp and the tallest peak (×1.5) reaches 37.8 dp above the
    // band bottom.
    val rise = amplitude.dp.toPx() * 0.6f
    val path = Path().apply {
        moveTo(0f, bottom)
        lineTo(width * 0.12f, bottom - rise * 0.9f)
        lineTo(width * 0.28f, bottom - rise * 1.3f)
        lineTo(width * 0.42f, bottom - rise * 0.75f)
        lineTo(width * 0.60f, bottom - rise * 1.5f)
        lineTo(width * 0.79f, bottom - rise * 0.85f)
        lineTo(width, bottom - rise * 1.18f)
        lineTo(width, bottom)
        close()
    }
    drawPath(path, color)
}

/**
 * Distance 0 gives 1 and 7.25 gives 0.5. Distances of 14.5 or more stay at 0.04.
 */
private fun clampedProgress(distance: Float): Float = (1f - distance / 14.5f).coerceIn(0.04f, 1f)

private fun xPosition(lane: Int, progress: Float, width: Float): Float {
    val topWidth = width * 0.18f
    val bottomWidth = width * 0.86f
    val roadWidth = topWidth + (bottomWidth - topWidth) * progress
    // lane must be 0, 1 or 2; any other value throws an index exception. With width 1000 and
    // progress 0.5, roadWidth is 520, so lane 0 sits at 500 - 0.29 × 520 ≈ 349.
    return width * 0.50f + floatArrayOf(-0.29f, 0f, 0.29f)[lane] * roadWidth
}

private fun xPositionCanvas(lane: Int, progress: Float, width: Float): Float = xPosition(lane, progress, width)
