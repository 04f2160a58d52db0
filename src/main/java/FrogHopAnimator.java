import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Animates the frog hopping across a five-row grid. The three sprites are drawn at one offset, and
 * visibility selects the one that shows.
 */
public class FrogHopAnimator {

    public GameClock clock;

    // Hop sprites: back, front, sideways
    public KsprSprite hopBackSprite;
    public KsprSprite hopFrontSprite;
    public KsprSprite hopSidewaysSprite;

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
    public final int[] rowColumnSpacing = {19, 21, 23, 25, 27};    // Per-row column spacing

    public final int[] rowBaseX = {12, 9, 7, 2, -2};    // Per-row base x origin for frog land position

    public final int[] rowBaseY = {5, 15, 26, 40, 54};     // Per-row base y origin for frog land position

    /**
     * Each entry must stay above the matching hopFrameHalfPoint, because their difference is a
     * divisor in onTick.
     */
    public final int[] hopDirFrameCounts = {3, 3, 3, 3};    // Per-direction frame count (index: 0=up,1=right,2=down,3=left)

    public final int[] hopFrameHalfPoint = {1, 2, 2, 1};    // Per-direction frame from which the position starts moving

    public int hopFrameCount;
    public int turnTicks = 2;
    public int burstCooldown = 1;
    public int turnPhase = TURN_ONE_STEP;
    public boolean hopActive = false;
    public boolean burstPrimed = false;
    public boolean turning = false;
    public boolean turnOnly = false;

    public boolean turnLatched = false;

    public static final int DIR_UP = 0;
    public static final int DIR_RIGHT = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;

    public int currentHeading = DIR_DOWN;    // 0=top, 1=right, 2=bottom, 3=left

    public int shownHeading = DIR_DOWN;
    public int queuedHeading = DIR_DOWN;
    public int row = 4;
    public int column = 0;
    public int frogX = 0;
    public int frogY = 0;

    /**
     * These codes share requestedHeading with headings. TURN_ONE_STEP and TURN_TWO_STEPS are the
     * values of turnPhase besides DIR_CODE_NONE.
     */
    public static final int DIR_CODE_DEFAULT = -2;
    public static final int DIR_CODE_NONE = -1;
    public static final int TURN_ONE_STEP = 1;
    public static final int TURN_TWO_STEPS = 2;

    public int pendingStep;
    public int restTimeSlot = 0;
    public int hopStartTick;
    public int burstIntervalAnchor;
    public Sound hopSound;

    public FrogHopAnimator(GameClock clock) {
        this.clock = clock;

        hopBackSprite = new KsprSprite(SpriteBank.getSprite("jp-hop-b-f.kspr"));
        hopBackSprite.setAnchor(8, 0);

        hopFrontSprite = new KsprSprite(SpriteBank.getSprite("jp-hop-f-b.kspr"));
        hopFrontSprite.setAnchor(9, 1);

        hopSidewaysSprite = new KsprSprite(SpriteBank.getSprite("jp-hop-v-h.kspr"));
        hopSidewaysSprite.setAnchor(0, 13);

        hopFrameCount = hopSidewaysSprite.frameCount;
        hopSidewaysSprite.setVisible(false);
        hopFrontSprite.setVisible(false);

        positionFrog();
        primeSelectedDirection(DIR_UP);

        requestedHeading = DIR_CODE_NONE;
        pendingStep = DIR_CODE_DEFAULT;
    }

    // Places the frog by its row, column and heading, and resets the turn state.
    private void positionFrog() {
        // This is the rest position for the row and column. For row 4, column 0 facing down: x =
        // -2 + 4 + 0 = 2 and y = 54 + 17 = 71.
        frogX = rowBaseX[row] + hopXOffsets[currentHeading] + column * rowColumnSpacing[row];
        frogY = rowBaseY[row] + hopYOffsets[currentHeading];

        hopBackSprite.setFrame(0);
        hopFrontSprite.setFrame(0);
        hopSidewaysSprite.setFrame(0);

        // This block only hides sprites; facing up leaves the sideways sprite's visibility as it
        // was.
        if (currentHeading != DIR_UP) {
            hopSidewaysSprite.setVisible(false);
            if (currentHeading == DIR_LEFT) {
                // Left uses the sideways sprite, so its offset is 15 pixels further right. The
                // left hop in onTick adds the same 15.
                frogX += 15;
                hopSidewaysSprite.setVisible(true);
            }
        }

        if (currentHeading != DIR_RIGHT) {
            hopFrontSprite.setVisible(false);
        }

        if (currentHeading != DIR_DOWN) {
            hopBackSprite.setVisible(false);
        }

        restTimeSlot = clock.getElapsedMillis() / 512;
        turnLatched = false;
        burstPrimed = false;

        // Clearing the request here is what stops onTick after a landing or a reposition.
        requestedHeading = DIR_CODE_NONE;
        pendingStep = DIR_CODE_DEFAULT;
    }


    /**
     * Sets the facing without hopping and snaps the frog to its current cell.
     */
    public void setHeading(int heading) {
        currentHeading = heading;
        // All three heading fields match, so the next onTick sees no turn.
        shownHeading = currentHeading;
        queuedHeading = currentHeading;
        turnPhase = DIR_CODE_NONE;

        positionFrog();
    }


    public int requestedHeading;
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

        hopActive = true;
        queuedHeading = heading;
        // The anchor is one tick ahead, so an onTick on the current tick sees a negative distance,
        // which is clamped to frame 0.
        hopStartTick = clock.getTickCount() + 1;
        turnPhase = DIR_CODE_NONE;
        requestedHeading = heading;
        turnOnly = false;

    }
    // Turns the frog without hopping.
    public void primeTurnOnly(int heading) {
        if (heading == DIR_CODE_DEFAULT) {
            return;
        }
        if (heading == DIR_CODE_NONE) {
            return;
        }

        hopActive = true;
        queuedHeading = heading;
        turnPhase = DIR_CODE_NONE;
        hopStartTick = clock.getTickCount() + 1;
        requestedHeading = heading;
        turnOnly = true;
    }


    /**
     * Advances a pending hop by one tick. With no pending direction it only clears the phase and
     * active flag.
     */
    public void onTick(int tickCount) {
        if (requestedHeading == DIR_CODE_NONE || requestedHeading == DIR_CODE_DEFAULT) {
            turnPhase = DIR_CODE_NONE;
            hopActive = false;
            return;
        }

        // With turnTicks 2 this alternates between 0 and 1. Java's % keeps the sign, so a tick
        // before the anchor gives -1, which never passes the turnTicks - 1 test below.
        int turnTickIndex = (tickCount - hopStartTick) % turnTicks;

        shownHeading = requestedHeading;
        hopActive = true;


        if (currentHeading != shownHeading && !turnLatched) {
            turning = true;
            burstPrimed = false;
        }
        if (currentHeading == shownHeading) {
            turning = false;
            turnLatched = true;
        }


        // A quarter turn between up and left, or between right and down, takes the two-step path.
        // Any other change, or no change, takes phase one.
        if (turnPhase == DIR_CODE_NONE) {
            if ((currentHeading == DIR_UP && shownHeading == DIR_LEFT)
                    || (currentHeading == DIR_LEFT && shownHeading == DIR_UP)
                    || (currentHeading == DIR_RIGHT && shownHeading == DIR_DOWN)
                    || (currentHeading == DIR_DOWN && shownHeading == DIR_RIGHT)) {
                turnPhase = TURN_TWO_STEPS;
            } else {
                turnPhase = TURN_ONE_STEP;
            }
        }

        if (!turnLatched && turnTickIndex >= turnTicks - 1 && turnPhase == TURN_ONE_STEP) {
            hopStartTick = tickCount;
            turnLatched = true;
            turning = false;
            burstPrimed = true;
        }

        if (turning) {
            if (turnPhase == TURN_TWO_STEPS) {

                int targetDir = DIR_CODE_NONE;
                // The turn target depends only on whether restTimeSlot is zero. That value
                // is the clock reading divided by 512 at the last reposition, so readings below
                // 512 give 0.
                if (restTimeSlot == 0) {
                    if (requestedHeading == DIR_LEFT || requestedHeading == DIR_UP) {
                        targetDir = DIR_DOWN;
                    }
                    if (requestedHeading == DIR_DOWN || requestedHeading == DIR_RIGHT) {
                        targetDir = DIR_UP;
                    }
                } else {
                    if (requestedHeading == DIR_LEFT || requestedHeading == DIR_UP) {
                        targetDir = DIR_RIGHT;
                    }
                    if (requestedHeading == DIR_DOWN || requestedHeading == DIR_RIGHT) {
                        targetDir = DIR_LEFT;
                    }
                }

                // For the first turnTicks ticks after the anchor only the shown facing changes.
                // After that the heading itself becomes the target and the phase drops back to
                // one.
                if (tickCount - hopStartTick < turnTicks) {
                    shownHeading = targetDir;
                } else {
                    turnPhase = TURN_ONE_STEP;
                    currentHeading = targetDir;
                    shownHeading = requestedHeading;
                }
            }
        }

        if (turning) {
            return;
        }

        // Turn-only requests from primeTurnOnly end here. The heading is taken
        // over and positionFrog clears requestedHeading, so no hop frames play.
        if (turnOnly) {
            currentHeading = requestedHeading;
            queuedHeading = requestedHeading;
            positionFrog();
            return;
        }

        turning = false;
        int distanceFromStart = tickCount - hopStartTick;
        if (distanceFromStart < 0) {
            distanceFromStart = 0;
        }

        if (requestedHeading == DIR_LEFT) {
            // Mirrored
            hopSidewaysSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            // The frame index is the number of ticks since the anchor, clamped to the last frame
            // so that late ticks still land.
            hopFrameCount = hopSidewaysSprite.frameCount;
            if (distanceFromStart >= hopFrameCount) {
                distanceFromStart = hopFrameCount - 1;
            }
            hopSidewaysSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(false);
            hopSidewaysSprite.setVisible(true);
            hopFrontSprite.setVisible(false);
            currentHeading = DIR_LEFT;

            int frameOffset = 0;

            // frameOffset is only ever 0 or 1, so the frog stays in its cell and then shifts a
            // whole cell at once. With a half point of 1 and 3 frames, frame 2 gives (2 - 1) / 2 =
            // 0 and frame 3 gives 1.
            if (distanceFromStart > hopFrameHalfPoint[currentHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[currentHeading])
                        / (hopDirFrameCounts[currentHeading] - hopFrameHalfPoint[currentHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }

            // On row 4 the left shift is 27 - 24 = 3 pixels once frameOffset reaches 1.
            int delta = (rowColumnSpacing[row] - hopFrameXAdjust[currentHeading]) * frameOffset;
            frogX = rowBaseX[row] + hopXOffsets[currentHeading] + column * rowColumnSpacing[row] - delta + 15;
            frogY = rowBaseY[row] + hopYOffsets[currentHeading];


            // Landing happens on the last frame. The column changes, then positionFrog snaps the
            // frog to the new cell and clears requestedHeading, which ends the hop on the next
            // onTick.
            if (distanceFromStart == hopFrameCount - 1) {
                column--;
                positionFrog();
            }
        }

        if (requestedHeading == DIR_UP) {
            hopSidewaysSprite.setTransform(0);
            hopFrameCount = hopSidewaysSprite.frameCount;
            if (distanceFromStart >= hopFrameCount) {
                distanceFromStart = hopFrameCount - 1;
            }
            hopSidewaysSprite.setFrame(distanceFromStart);

            hopBackSprite.setVisible(false);
            hopSidewaysSprite.setVisible(true);
            hopFrontSprite.setVisible(false);
            currentHeading = DIR_UP;
            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[currentHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[currentHeading])
                        / (hopDirFrameCounts[currentHeading] - hopFrameHalfPoint[currentHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }
            int delta = (rowColumnSpacing[row] - hopFrameXAdjust[currentHeading]) * frameOffset;
            frogX = rowBaseX[row] + hopXOffsets[currentHeading] + column * rowColumnSpacing[row] + delta;
            frogY = rowBaseY[row] + hopYOffsets[currentHeading];


            if (distanceFromStart == hopFrameCount - 1) {
                column++;
                positionFrog();
            }
        }

        if (requestedHeading == DIR_RIGHT) {
            hopFrameCount = hopFrontSprite.frameCount;
            if (distanceFromStart >= hopFrameCount) {
                distanceFromStart = hopFrameCount - 1;
            }
            hopFrontSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(false);
            hopSidewaysSprite.setVisible(false);
            hopFrontSprite.setVisible(true);
            currentHeading = DIR_RIGHT;

            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[currentHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[currentHeading])
                        / (hopDirFrameCounts[currentHeading] - hopFrameHalfPoint[currentHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }


            // Right hops move up one row, so row must be at least 1 or the row-1 lookups go
            // out of bounds. At row 4, column 0 this gives deltaX = -2 - 2 - 0 = -4 and deltaY =
            // 40 - 54 + 11 = -3.
            int deltaX = (rowBaseX[row] + column * rowColumnSpacing[row]
                    - (rowBaseX[row - 1] + column * rowColumnSpacing[row - 1])
                    - hopFrameXAdjust[currentHeading]) * frameOffset;

            int deltaY = (rowBaseY[row - 1] - rowBaseY[row]
                    + hopFrameYAdjust[currentHeading]) * frameOffset;

            frogX = rowBaseX[row] + hopXOffsets[currentHeading] + column * rowColumnSpacing[row] - deltaX;
            frogY = rowBaseY[row] + hopYOffsets[currentHeading] + deltaY;

            if (distanceFromStart == hopFrameCount - 1) {
                row--;
                positionFrog();
            }
        }

        if (requestedHeading == DIR_DOWN) {
            hopFrameCount = hopBackSprite.frameCount;
            if (distanceFromStart >= hopFrameCount) {
                distanceFromStart = hopFrameCount - 1;
            }
            hopBackSprite.setFrame(distanceFromStart);
            hopBackSprite.setVisible(true);
            hopSidewaysSprite.setVisible(false);
            hopFrontSprite.setVisible(false);

            currentHeading = DIR_DOWN;
            frogX = (
                    (rowBaseX[row + 1] + hopFrameXAdjust[currentHeading] + column * rowColumnSpacing[row + 1]) * distanceFromStart +
                            (rowBaseX[row] + column * rowColumnSpacing[row]) * (hopFrameCount - distanceFromStart)
            ) / hopFrameCount + hopXOffsets[currentHeading];

            frogY = (
                    (rowBaseY[row + 1] + hopFrameYAdjust[currentHeading]) * distanceFromStart +
                            rowBaseY[row] * (hopFrameCount - distanceFromStart)
            ) / hopFrameCount + hopYOffsets[currentHeading];


            int frameOffset = 0;
            if (distanceFromStart > hopFrameHalfPoint[currentHeading]) {
                frameOffset = (distanceFromStart - hopFrameHalfPoint[currentHeading])
                        / (hopDirFrameCounts[currentHeading] - hopFrameHalfPoint[currentHeading]);
                if (frameOffset > 1) {
                    frameOffset = 1;
                }
            }


            // Down hops read row+1, so row must be at most 3. From row 3, column 0, deltaX
            // = 2 - (-2) - 0 = 4 and deltaY = 54 - 40 - 11 = 3, both applied only once frameOffset
            // reaches 1.
            int deltaX = (rowBaseX[row] + column * rowColumnSpacing[row]
                    - (rowBaseX[row + 1] + column * rowColumnSpacing[row + 1])
                    - hopFrameXAdjust[currentHeading]) * frameOffset;

            int deltaY = (rowBaseY[row + 1] - rowBaseY[row]
                    + hopFrameYAdjust[currentHeading]) * frameOffset;

            frogX = rowBaseX[row] + hopXOffsets[currentHeading] + column * rowColumnSpacing[row] - deltaX;
            frogY = rowBaseY[row] + hopYOffsets[currentHeading] + deltaY;

            if (distanceFromStart == hopFrameCount - 1) {
                row++;
                positionFrog();
            }
        }

        // Until a turn latches, only the sprite for shownHeading is shown.
        if (!turnLatched) {
            hopBackSprite.setVisible(false);
            hopFrontSprite.setVisible(false);
            hopSidewaysSprite.setVisible(false);

            if (shownHeading == DIR_UP) {
                hopSidewaysSprite.setTransform(0);
                hopSidewaysSprite.setVisible(true);
            }
            else if (shownHeading == DIR_LEFT) {
                hopSidewaysSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
                hopSidewaysSprite.setVisible(true);
            }
            else if (shownHeading == DIR_RIGHT) {
                hopFrontSprite.setVisible(true);
            }
            else if (shownHeading == DIR_DOWN) {
                hopBackSprite.setVisible(true);
            }
        }
    }

    /**
     * Renders the frog.
     **/
    public void render(Graphics g, DirectGraphics dg) {
        // When no hop is pending, the down sprite and, for a queued left heading, the mirrored
        // sideways sprite are shown again.
        if (requestedHeading == DIR_CODE_NONE && currentHeading == DIR_DOWN) {
            hopBackSprite.setVisible(true);
        }

        if (requestedHeading == DIR_CODE_NONE && queuedHeading == DIR_LEFT) {
            hopSidewaysSprite.setTransform(DirectGraphics.FLIP_HORIZONTAL);
            hopSidewaysSprite.setVisible(true);
        }
        // All three sprites share one position; their visibility decides which one appears.
        hopBackSprite.setPosition(frogX, frogY);
        hopFrontSprite.setPosition(frogX, frogY);
        hopSidewaysSprite.setPosition(frogX, frogY);

        hopBackSprite.paint(g, dg);
        hopFrontSprite.paint(g, dg);
        hopSidewaysSprite.paint(g, dg);
    }

    // Releases the sprites' memory.
    public void release() {
        // After this the sprites are null, so render and onTick must not be called again.
        hopSidewaysSprite = null;
        hopBackSprite = null;
        hopFrontSprite = null;
        System.gc();
        System.gc();
    }


}
