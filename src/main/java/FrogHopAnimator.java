import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Animates the frog hopping across a five-row grid. The three sprites are drawn at one offset, and
 * visibility selects the one that shows.
 */
public class FrogHopAnimator {

    public GameClock clock;

    // Hop sprites: back, front, vertical
    public Sprite hopBackSprite;
    public Sprite hopFrontSprite;
    public Sprite hopVerticalSprite;

    public int[] rowBuffer = new int[5];

    public final int[] hopXOffsets = {2, 1, 4, -20};    // Per-direction horizontal offsets

    public final int[] hopYOffsets = {7, 7, 17, 7};  // Per-direction vertical offsets

    /**
     * These are derived values: left x = -20 + 23 = 3 and down y = 17 - 11 = 6. The other entries
     * equal hopXOffsets and hopYOffsets.
     */
    public final int[] hopStartXOffsets = {hopXOffsets[0], hopXOffsets[1], hopXOffsets[2], hopXOffsets[3] + 23};
    public final int[] hopStartYOffsets = {hopYOffsets[0], hopYOffsets[1], hopYOffsets[2] - 11, hopYOffsets[3]};

    public final int[] hopFrameXAdjust = {24, 0, 0, 24};
    public final int[] hopFrameYAdjust = {0, 11, -11, 0};

    /**
     * The row tables are indexed 0 to 4. Spacing grows with the row, so a given column sits
     * further right on lower rows.
     */
    public final int[] hopFrameWidths = {19, 21, 23, 25, 27};    // Per-row column spacing

    public final int[] hopFrameXPositions = {12, 9, 7, 2, -2};    // Per-row base x origin for frog land position

    public final int[] hopFrameYPositions = {5, 15, 26, 40, 54};     // Per-row base y origin for frog land position

    /**
     * Each entry must stay above the matching hopFrameHalfPoint, because their difference is a
     * divisor in onTick.
     */
    public final int[] hopDirFrameCounts = {3, 3, 3, 3};    // Per-direction frame count (index: 0=up,1=right,2=down,3=left)

    public final int[] hopFrameHalfPoint = {1, 2, 2, 1};    // Per-direction frame from which the position starts moving

    public int burstCount;
    public int burstDelta = 2;
    public int burstCooldown = 1;
    public int burstPhase = 1;
    public boolean burstActive = false;
    public boolean burstPrimed = false;
    public boolean burstArmed = false;
    public boolean burstBusy = false;

    public boolean burstLatched = false;

    public static final int DIR_UP = 0;
    public static final int DIR_RIGHT = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;

    public int burstHeading = 2;    // 0=top, 1=right, 2=bottom, 3=left

    public int burstHeadingPrev = 2;
    public int burstHeadingQueued = 2;
    public int burstAtRow = 4;
    public int burstAtColumn = 0;
    public int burstOffsetX = 0;
    public int burstOffsetY = 0;

    /**
     * These codes share stepIntervalTick with headings. DIR_STEP_ZERO to DIR_STEP_THREE equal
     * DIR_UP, DIR_RIGHT, DIR_DOWN and DIR_LEFT.
     */
    public static final int DIR_CODE_DEFAULT = -2;
    public static final int DIR_CODE_NONE = -1;
    public static final int DIR_STEP_ONE = 1;
    public static final int DIR_STEP_TWO = 2;
    public static final int DIR_STEP_THREE = 3;
    public static final int DIR_STEP_ZERO = 0;

    public int pendingStep;
    public int burstIntervalDelta = 0;
    public int burstPhaseAnchor;
    public int burstIntervalAnchor;
    public Sound hopSound;

    public FrogHopAnimator(GameClock clock) {
        this.clock = clock;

        Sprite backData = SpriteBank.getSprite("jp-hop-b-f.kspr");
        hopBackSprite = new KsprSprite(backData);
        ((KsprSprite) hopBackSprite).setAnchor(8, 0);

        Sprite frontData = SpriteBank.getSprite("jp-hop-f-b.kspr");
        hopFrontSprite = new KsprSprite(frontData);
        ((KsprSprite) hopFrontSprite).setAnchor(9, 1);

        Sprite verticalData = SpriteBank.getSprite("jp-hop-v-h.kspr");
        hopVerticalSprite = new KsprSprite(verticalData);
        ((KsprSprite) hopVerticalSprite).setAnchor(0, 13);

        burstCount = hopVerticalSprite.frameCount;
        hopVerticalSprite.setVisible(false);
        hopFrontSprite.setVisible(false);
        int index = 0;

        positionFrog();
        primeSelectedDirection(0);

        stepIntervalTick = DIR_CODE_NONE;
        pendingStep = DIR_CODE_DEFAULT;
    }

    // 按当前行列和朝向放置青蛙并重置状态
    private void positionFrog() {
        // This is the rest position for the row and column. For row 4, column 0 facing down: x =
        // -2 + 4 + 0 = 2 and y = 54 + 17 = 71.
        burstOffsetX = hopFrameXPositions[burstAtRow] + hopXOffsets[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow];
        burstOffsetY = hopFrameYPositions[burstAtRow] + hopYOffsets[burstHeading];

        hopBackSprite.setFrame(0);
        hopFrontSprite.setFrame(0);
        hopVerticalSprite.setFrame(0);

        // This block only hides sprites; facing up leaves the vertical sprite's visibility as it
        // was.
        if (burstHeading != DIR_UP) {
            hopVerticalSprite.setVisible(false);
            // 左
            if (burstHeading == DIR_LEFT) {
                // Left uses the vertical sprite, so its offset is 15 pixels further right. The
                // left hop in onTick adds the same 15.
                burstOffsetX += 15;
                hopVerticalSprite.setVisible(true);
            }
        }

        // 右
        if (burstHeading != DIR_RIGHT) {
            hopFrontSprite.setVisible(false);
        }

        // 下
        if (burstHeading != DIR_DOWN) {
            hopBackSprite.setVisible(false);
        }

        // tick读取
        burstIntervalDelta = clock.updatetime() / 512;
        burstLatched = false;
        burstPrimed = false;

        // Clearing the request here is what stops onTick after a landing or a reposition.
        stepIntervalTick = DIR_CODE_NONE;
        pendingStep = DIR_CODE_DEFAULT;
    }


    /**
     * Sets the facing without hopping and snaps the frog to its current cell.
     */
    public void setHeading(int heading) {
        burstHeading = heading;
        // All three heading fields match, so the next onTick sees no turn.
        burstHeadingPrev = burstHeading;
        burstHeadingQueued = burstHeading;
        burstPhase = DIR_CODE_NONE;

        positionFrog();
    }


    public int stepIntervalTick;
    /**
     * Starts a hop in direction 0 to 3, timed from the next tick.
     */
    public void primeSelectedDirection(int heading) {
        // -2 and -1 are not headings; they leave the current request untouched.
        if (heading == DIR_CODE_DEFAULT) {
            return;
        }
        if (heading == DIR_CODE_NONE) {
            return;
        }

        burstActive = true;
        burstHeadingQueued = heading;
        // The anchor is one tick ahead, so an onTick on the current tick sees a negative distance,
        // which is clamped to frame 0.
        this.burstPhaseAnchor = clock.getTickCount() + 1;
        burstPhase = DIR_CODE_NONE;
        stepIntervalTick = heading;
        burstBusy = false;

    }
    // 只转向，不跳跃
    public void primeSelectedDirectionReverse(int heading) {
        if (heading == DIR_CODE_DEFAULT) {
            return;
        }
        if (heading == DIR_CODE_NONE) {
            return;
        }

        burstActive = true;
        burstHeadingQueued = heading;
        burstPhase = DIR_CODE_NONE;
        this.burstPhaseAnchor = clock.getTickCount() + 1;
        stepIntervalTick = heading;
        burstBusy = true;
    }


    /**
     * Advances a pending hop by one tick. With no pending direction it only clears the phase and
     * active flag.
     */
    public void onTick(int tickCount) {
        if (stepIntervalTick == DIR_CODE_NONE || stepIntervalTick == DIR_CODE_DEFAULT) {
            burstPhase = DIR_CODE_NONE;
            burstActive = false;
            return;
        }

        // With burstDelta 2 this alternates between 0 and 1. Java's % keeps the sign, so a tick
        // before the anchor gives -1, which never passes the burstDelta - 1 test below.
        int burstAnimationIndex = (tickCount - this.burstPhaseAnchor) % burstDelta;

        burstHeadingPrev = stepIntervalTick;
        burstActive = true;


        if (burstHeading != burstHeadingPrev && !burstLatched) {
            burstArmed = true;
            burstPrimed = false;
        }
        if (burstHeading == burstHeadingPrev) {
            burstArmed = false;
            burstLatched = true;
        }


        // A quarter turn between up and left, or between right and down, takes the two-step path.
        // Any other change, or no change, takes phase one.
        if (burstPhase == DIR_CODE_NONE) {
            if ((burstHeading == DIR_UP && burstHeadingPrev == DIR_LEFT)
                    || (burstHeading == DIR_LEFT && burstHeadingPrev == DIR_UP)
                    || (burstHeading == DIR_RIGHT && burstHeadingPrev == DIR_DOWN)
                    || (burstHeading == DIR_DOWN && burstHeadingPrev == DIR_RIGHT)) {
                burstPhase = DIR_STEP_TWO;
            } else {
                burstPhase = DIR_STEP_ONE;
            }
        }

        if (!burstLatched && burstAnimationIndex >= burstDelta - 1 && burstPhase == DIR_STEP_ONE) {
            this.burstPhaseAnchor = tickCount;
            burstLatched = true;
            burstArmed = false;
            burstPrimed = true;
        }

        if (!burstPrimed) {
//            0 第一拍
            if (tickCount - this.burstPhaseAnchor == 0 && !burstLatched && burstArmed && burstHeading != burstHeadingPrev) {
            }
        }


        if (burstArmed) {
//            拐弯距离
            int distanceFromStart = tickCount - this.burstPhaseAnchor;
            if (distanceFromStart < 0) {
                distanceFromStart = 0;
            }

            if (burstPhase == DIR_STEP_TWO) {

                int targetDir = DIR_CODE_NONE;
                // The turn target depends only on whether burstIntervalDelta is zero. That value
                // is the clock reading divided by 512 at the last reposition, so readings below
                // 512 give 0.
                if (burstIntervalDelta == 0) {
                    if (stepIntervalTick == DIR_STEP_THREE || stepIntervalTick == DIR_STEP_ZERO) {
                        targetDir = DIR_DOWN;
                    }
                    if (stepIntervalTick == DIR_STEP_TWO || stepIntervalTick == DIR_STEP_ONE) {
                        targetDir = DIR_STEP_ZERO;
                    }
                } else {
                    if (stepIntervalTick == DIR_STEP_THREE || stepIntervalTick == DIR_STEP_ZERO) {
                        targetDir = DIR_RIGHT;
                    }
                    if (stepIntervalTick == DIR_STEP_TWO || stepIntervalTick == DIR_STEP_ONE) {
                        targetDir = DIR_LEFT;
                    }
                }

                // For the first burstDelta ticks after the anchor only the shown facing changes.
                // After that the heading itself becomes the target and the phase drops back to
                // one.
                if (tickCount - this.burstPhaseAnchor < burstDelta) {
                    burstHeadingPrev = targetDir;
                } else {
                    burstPhase = DIR_STEP_ONE;
                    burstHeading = targetDir;
                    burstHeadingPrev = stepIntervalTick;
                }
            }

            if (!burstLatched) {
                if (distanceFromStart > DIR_STEP_ONE) {
                    int prevDir = 1;

                }
            }
        }

        // 判断动画是否启动
        if (burstArmed) {
            return;
        }

        // Turn-only requests from primeSelectedDirectionReverse end here. The heading is taken
        // over and positionFrog clears stepIntervalTick, so no hop frames play.
        if (burstBusy) {
            burstHeading = stepIntervalTick;
            burstHeadingQueued = stepIntervalTick;
            positionFrog();
            return;
        }

        burstArmed = false;
        int distanceFromStart = tickCount - this.burstPhaseAnchor;
        if (distanceFromStart < 0) {
            distanceFromStart = 0;
        }

        //   左
        if (stepIntervalTick == DIR_STEP_THREE) {

//            镜像
            hopVerticalSprite.setTransform(8192);
            // The frame index is the number of ticks since the anchor, clamped to the last frame
            // so that late ticks still land.
            burstCount = hopVerticalSprite.frameCount;
            if (distanceFromStart >= burstCount) {
                distanceFromStart = burstCount - 1;
            }
            hopVerticalSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(false);
            hopVerticalSprite.setVisible(true);
            hopFrontSprite.setVisible(false);
            int directionIndex = DIR_LEFT;
            burstHeading = directionIndex;

            int frameOffset = 0;

            // frameOffset is only ever 0 or 1, so the frog stays in its cell and then shifts a
            // whole cell at once. With a half point of 1 and 3 frames, frame 2 gives (2 - 1) / 2 =
            // 0 and frame 3 gives 1.
            if (distanceFromStart > hopFrameHalfPoint[burstHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[burstHeading])
                        / (hopDirFrameCounts[burstHeading] - hopFrameHalfPoint[burstHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }

            // On row 4 the left shift is 27 - 24 = 3 pixels once frameOffset reaches 1.
            int delta = (hopFrameWidths[burstAtRow] - hopFrameXAdjust[burstHeading]) * frameOffset;
            burstOffsetX = hopFrameXPositions[burstAtRow] + hopXOffsets[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow] - delta + 15;
            burstOffsetY = hopFrameYPositions[burstAtRow] + hopYOffsets[burstHeading];


            // Landing happens on the last frame. The column changes, then positionFrog snaps the
            // frog to the new cell and clears stepIntervalTick, which ends the hop on the next
            // onTick.
            if (distanceFromStart == burstCount - 1) {
                burstAtColumn--;
                positionFrog();
            }
        }

//      上
        if (stepIntervalTick == DIR_STEP_ZERO) {
            hopVerticalSprite.setTransform(0);
            burstCount = hopVerticalSprite.frameCount;
            if (distanceFromStart >= burstCount) {
                distanceFromStart = burstCount - 1;
            }
            hopVerticalSprite.setFrame(distanceFromStart);

            hopBackSprite.setVisible(false);
            hopVerticalSprite.setVisible(true);
            hopFrontSprite.setVisible(false);
            int directionIndex = DIR_UP;
            burstHeading = directionIndex;
            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[burstHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[burstHeading])
                        / (hopDirFrameCounts[burstHeading] - hopFrameHalfPoint[burstHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }
            int delta = (hopFrameWidths[burstAtRow] - hopFrameXAdjust[burstHeading]) * frameOffset;
            burstOffsetX = hopFrameXPositions[burstAtRow] + hopXOffsets[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow] + delta;
            burstOffsetY = hopFrameYPositions[burstAtRow] + hopYOffsets[burstHeading];


            if (distanceFromStart == burstCount - 1) {
                burstAtColumn++;
                positionFrog();
            }
        }

//        右

        if (stepIntervalTick == DIR_STEP_ONE) {
            burstCount = hopFrontSprite.frameCount;
            if (distanceFromStart >= burstCount) {
                distanceFromStart = burstCount - 1;
            }
            hopFrontSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(false);
            hopVerticalSprite.setVisible(false);
            hopFrontSprite.setVisible(true);
            int directionIndex = DIR_RIGHT;
            burstHeading = directionIndex;

            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[burstHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[burstHeading])
                        / (hopDirFrameCounts[burstHeading] - hopFrameHalfPoint[burstHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }


            // Right hops move up one row, so burstAtRow must be at least 1 or the row-1 lookups go
            // out of bounds. At row 4, column 0 this gives deltaX = -2 - 2 - 0 = -4 and deltaY =
            // 40 - 54 + 11 = -3.
            int deltaX = (hopFrameXPositions[burstAtRow] + burstAtColumn * hopFrameWidths[burstAtRow]
                    - (hopFrameXPositions[burstAtRow - 1] + burstAtColumn * hopFrameWidths[burstAtRow - 1])
                    - hopFrameXAdjust[burstHeading]) * frameOffset;

            int deltaY = (hopFrameYPositions[burstAtRow - 1] - hopFrameYPositions[burstAtRow]
                    + hopFrameYAdjust[burstHeading]) * frameOffset;

            burstOffsetX = hopFrameXPositions[burstAtRow] + hopXOffsets[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow] - deltaX;
            burstOffsetY = hopFrameYPositions[burstAtRow] + hopYOffsets[burstHeading] + deltaY;

            if (distanceFromStart == burstCount - 1) {
                burstAtRow--;
                positionFrog();
            }
        }

//        下
        if (stepIntervalTick == DIR_STEP_TWO) {
            burstCount = hopBackSprite.frameCount;
            if (distanceFromStart >= burstCount) {
                distanceFromStart = burstCount - 1;
            }
            hopBackSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(true);
            hopVerticalSprite.setVisible(false);
            hopFrontSprite.setVisible(false);

            int directionIndex = DIR_DOWN;
            burstHeading = directionIndex;
            burstOffsetX = (
                    (hopFrameXPositions[burstAtRow + 1] + hopFrameXAdjust[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow + 1]) * distanceFromStart +
                            (hopFrameXPositions[burstAtRow] + burstAtColumn * hopFrameWidths[burstAtRow]) * (burstCount - distanceFromStart)
            ) / burstCount + hopXOffsets[burstHeading];

            burstOffsetY = (
                    (hopFrameYPositions[burstAtRow + 1] + hopFrameYAdjust[burstHeading]) * distanceFromStart +
                            hopFrameYPositions[burstAtRow] * (burstCount - distanceFromStart)
            ) / burstCount + hopYOffsets[burstHeading];


            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[burstHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[burstHeading])
                        / (hopDirFrameCounts[burstHeading] - hopFrameHalfPoint[burstHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }


            // Down hops read row+1, so burstAtRow must be at most 3. From row 3, column 0, deltaX
            // = 2 - (-2) - 0 = 4 and deltaY = 54 - 40 - 11 = 3, both applied only once frameOffset
            // reaches 1.
            int deltaX = (hopFrameXPositions[burstAtRow] + burstAtColumn * hopFrameWidths[burstAtRow]
                    - (hopFrameXPositions[burstAtRow + 1] + burstAtColumn * hopFrameWidths[burstAtRow + 1])
                    - hopFrameXAdjust[burstHeading]) * frameOffset;

            int deltaY = (hopFrameYPositions[burstAtRow + 1] - hopFrameYPositions[burstAtRow]
                    + hopFrameYAdjust[burstHeading]) * frameOffset;

            burstOffsetX = hopFrameXPositions[burstAtRow] + hopXOffsets[burstHeading] + burstAtColumn * hopFrameWidths[burstAtRow] - deltaX;
            burstOffsetY = hopFrameYPositions[burstAtRow] + hopYOffsets[burstHeading] + deltaY;

            if (distanceFromStart == burstCount - 1) {
                burstAtRow++;
                positionFrog();
            }
        }

        // Until a turn latches, only the sprite for burstHeadingPrev is shown.
        if (!burstLatched) {
            hopBackSprite.setVisible(false);
            hopFrontSprite.setVisible(false);
            hopVerticalSprite.setVisible(false);

//            上
            if (burstHeadingPrev == DIR_STEP_ZERO) {
                hopVerticalSprite.setTransform(0);
                hopVerticalSprite.setVisible(true);
            }
//            左
            else if (burstHeadingPrev == DIR_STEP_THREE) {
                hopVerticalSprite.setTransform(8192);
                hopVerticalSprite.setVisible(true);
            }
//            右
            else if (burstHeadingPrev == DIR_STEP_ONE) {
                hopFrontSprite.setVisible(true);
            }

//            下
            else if (burstHeadingPrev == DIR_STEP_TWO) {
                hopBackSprite.setVisible(true);
            }
        }
    }

    /**
     * 渲染动画
     **/
    public void render(Graphics g, DirectGraphics dg) {
        // When no hop is pending, the down sprite and, for a queued left heading, the mirrored
        // vertical sprite are shown again.
        if (stepIntervalTick == DIR_CODE_NONE && burstHeading == DIR_STEP_TWO) {
            hopBackSprite.setVisible(true);
        }

        if (stepIntervalTick == DIR_CODE_NONE && burstHeadingQueued == DIR_STEP_THREE) {
            hopVerticalSprite.setTransform(8192);
            hopVerticalSprite.setVisible(true);
        }
        // All three sprites share one position; their visibility decides which one appears.
        hopBackSprite.setPosition(burstOffsetX, burstOffsetY);
        hopFrontSprite.setPosition(burstOffsetX, burstOffsetY);
        hopVerticalSprite.setPosition(burstOffsetX, burstOffsetY);

        hopBackSprite.paint(g, dg);
        hopFrontSprite.paint(g, dg);
        hopVerticalSprite.paint(g, dg);
    }

    // 内存释放
    public void release() {
        // After this the sprites are null, so render and onTick must not be called again.
        hopVerticalSprite = null;
        hopBackSprite = null;
        hopFrontSprite = null;
        System.gc();
        System.gc();
    }


}
