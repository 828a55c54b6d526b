/*
 * Loads a sprite for every ObstacleSpriteId and checks that none comes back null, and that the
 * first one measures 220 by 260 pixels.
 */
package app.beldano.game

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ObstacleSpritesTest {
    @Test
    fun everyObstacleIsCutFromTheBundledSheet() {
        // A failed load maps to null, so equal sizes below mean every id loaded.
        val sizes = ObstacleSpriteId.entries.map { ObstacleSprites.load(ApplicationProvider.getApplicationContext(), it)?.let { sprite -> sprite.width to sprite.height } }
        assertEquals(220 to 260, sizes.first())
        assertEquals(ObstacleSpriteId.entries.size, sizes.filterNotNull().size)
    }
}
