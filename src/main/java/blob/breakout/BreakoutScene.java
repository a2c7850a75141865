/*
 * Runs a small brick-breaking game inside a widget's bounds. updateLayout sizes the paddle and
 * ball from the display scale, rebuilds a five-by-eight grid of bricks and serves the ball, and
 * only then sets ready. Each render call first advances the ball by one fixed step and bounces it
 * off the side and top edges, the paddle and the first brick it overlaps, then draws the live
 * bricks, the paddle and the ball. Pointer moves and drags slide the paddle sideways. Y grows
 * downward here: the paddle sits near the bottom, and a negative vertical speed moves the ball up.
 */
package blob.breakout;

import blob.format.SerialHelper;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class BreakoutScene extends SimpleActorGroup {
    /**
     * The default 140 by 20 size is replaced by scaled values in updateLayout.
     */
    public final Rect2 paddle = new Rect2(0f, 0f, 140f, 20f);
    public final Rect2 ball = new Rect2();
    /**
     * Holds Brick objects; bricks that are hit stay in the list and are skipped rather than
     * removed.
     */
    public final ArrayList bricks = new ArrayList();
    public float ballSpeedX;
    public float ballSpeedY;
    /**
     * Keeps render idle until updateLayout has built the bricks and placed the ball.
     */
    public boolean ready = false;

    public BreakoutScene(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final void dispose() {
        // no-op
    }

    @Override
    public final void updateLayout() {
        float scale = Dimens.scale;
        float paddleWidth = 120 * scale;
        paddle.width = paddleWidth;
        float size = 25 * scale;
        paddle.height = size;
        // Centred using boundsWidth alone, then placed 50 scaled units above the bottom edge.
        paddle.x = (boundsWidth - paddleWidth) * 0.5f;
        paddle.y = boundsHeight + boundsY - 50 * scale;

        ball.width = size;
        ball.height = size;

        float brickMargin = 10 * scale;
        float brickGap = scale * 2;
        // Eight columns share the width left after a margin on each side; at scale 1 and width 800
        // each column is (800 - 20) / 8 = 97.5, and each brick is 95.5 wide after the gap.
        float brickWidth = (boundsWidth - 2 * brickMargin) / 8;
        float brickStartY = scale * 200 + boundsY;

        bricks.clear();
        for (int row = 0; row < 5; row++) {
            // Colour shifts from row to row: row 0 packs (255, 0, 102) and row 1 packs (216, 51,
            // 127).
            float red = 1 - 0.15f * row;
            float green = 0.2f * row;
            float blue = 0.1f * row + 0.4f;
            float color = Dimens.packRgbToFloat((int) (red * 255), (int) (green * 255), (int) (blue * 255));

            for (int col = 0; col < 8; col++) {
                float brickX = col * brickWidth + (boundsX + brickMargin);
                Brick brick = new Brick();
                brick.hit = false;
                brick.left = brickX;
                // Row 0 is the lowest row; each further row sits one brick height plus one gap
                // higher.
                brick.top = brickStartY - (size + brickGap) * row;
                brick.width = brickWidth - brickGap;
                brick.height = size;
                brick.color = color;
                bricks.add(brick);
            }
        }

        // Each layout pass therefore rebuilds every brick and serves the ball again.
        resetBall();
        ready = true;
    }

    public final void resetBall() {
        // Centres the ball on boundsWidth with its top 15 units above the paddle's top, then
        // launches it up and to the right at 225 and -450 units per second.
        float x = boundsWidth * 0.5f - ball.width * 0.5f;
        float y = paddle.y - 15;
        Rect2 b = ball;
        b.x = x;
        b.y = y;
        ballSpeedX = 225f;
        ballSpeedY = -450f;
    }

    @Override
    public final void render(BatchRenderer renderer, float delta) {
        if (!(ready)) return;

        // Fixed step of one frame at 60 fps
        Rect2 b = ball;
        // The delta argument is not used; at 450 units per second the ball moves 7.5 units
        // vertically per call.
        float dt = 0.016666668f;
        float nextX = b.x + ballSpeedX * dt;
        b.x = nextX;
        float nextY = b.y + ballSpeedY * dt;
        b.y = nextY;

        // Side walls reverse the horizontal speed and snap the ball back onto the edge, so it
        // cannot stay past the wall and flip again on the next frame.
        if (nextX <= 0) {
            b.x = 0;
            ballSpeedX = -ballSpeedX;
        } else {
            float right = nextX + b.width;
            float l = boundsX;
            if (right >= l + boundsWidth) {
                b.x = boundsWidth - b.width;
                ballSpeedX = -ballSpeedX;
            }
        }

        float topY = boundsY;
        // Only the top edge reflects vertically; there is no bottom wall.
        if (nextY <= topY) {
            b.y = topY;
            ballSpeedY = -ballSpeedY;
        }

        // A ball falling past the bottom is served again, and the bricks keep their state.
        if (b.y >= boundsY + boundsHeight) {
            resetBall();
        }

        Rect2 hit = paddle;
        if (SerialHelper.rectsIntersect(hit.x, hit.y, hit.width, hit.height, b.x, b.y, b.width, b.height)) {
            // Only a ball moving down bounces, so a ball still overlapping the paddle after its
            // bounce is not flipped back.
            if (ballSpeedY > 0) {
                // Bounce angle depends on where the ball hits the paddle
                ballSpeedY = -ballSpeedY;
                float center = hit.x + hit.width * 0.5f;
                float offset = b.x + b.width / 2;
                // Horizontal speed scales with the distance between the ball's centre and the
                // paddle's centre: with a 120-wide paddle, a ball centred 30 units to the right
                // gives 30 / 60 * 450 = 225, and a dead-centre hit gives 0.
                ballSpeedX = (offset - center) / (hit.width * 0.5f) * 450f;
            }
        }

        int i = 0;
        Object[] arr = bricks.toArray();
        int len = arr.length;
        // Breaking out after the first overlap limits each step to one brick and one vertical
        // flip, even when the ball touches two bricks.
        while (i < len) {
            Brick br = (Brick) arr[i++];

            if (br.hit) continue;
            // The overlap test is inclusive on both axes, so bricks whose edges only touch the
            // ball count as hit.
            if (b.x + b.width >= br.left && b.x <= br.left + br.width) {
                if (b.y + b.height >= br.top && b.y <= br.top + br.height) {
                    br.hit = true;
                    ballSpeedY = -ballSpeedY;
                    break;
                }
            }
        }

        int j = 0;
        Object[] brickArray = bricks.toArray();
        int count = brickArray.length;
        while (j < count) {
            Brick br = (Brick) brickArray[j++];
            if (!br.hit) {
                // colorBits is set before each draw, so every region is tinted with that brick's
                // packed colour.
                renderer.batch.colorBits = br.color;
                renderer.drawRegion(Widget.renderer, br.left, br.top, br.width, br.height);
            }
        }

        // The paddle is drawn in white and the ball in packed (255, 190, 0), both after the
        // bricks.
        float white = Dimens.packRgbToFloat(255, 255, 255);
        renderer.batch.colorBits = white;
        renderer.drawRegion(Widget.renderer, paddle.x, paddle.y, paddle.width, paddle.height);

        float ballColor = Dimens.packRgbToFloat(255, 190, 0);
        renderer.batch.colorBits = ballColor;
        renderer.drawRegion(Widget.renderer, b.x, b.y, b.width, b.height);
    }

    @Override
    public final boolean onPointerMove(int x, int y) {
        Rect2 p = paddle;
        // Centres the paddle on the pointer's x, then clamps it between 0 and boundsWidth minus
        // its width; y is ignored and the event is always consumed.
        float startX = x - p.width * 0.5f;
        p.x = startX;

        if (startX < 0) {
            paddle.x = 0;
        } else {
            float maxX = boundsWidth;
            float pw = paddle.width;
            if (startX > maxX - pw) {
                paddle.x = maxX - pw;
            }
        }

        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        // Drag coordinates are truncated to int and handled like a pointer move.
        onPointerMove((int) x, (int) y);
    }

    /**
     * Plain brick record; hit marks a destroyed brick, which stops both its collisions and its
     * drawing.
     */
    public static final class Brick {
        public float left;
        public float top;
        public float width;
        public float height;
        public float color;
        public boolean hit;
    }
}
