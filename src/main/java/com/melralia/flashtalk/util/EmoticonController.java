/*
 * Tracks floating emoticons through three lists kept index-aligned: talk data, the overlay views,
 * and each view's message bubble. Index i in every list refers to the same emoticon. It also moves
 * the windows through the window manager. When a dragged emoticon lands, startPushNearEmoticon
 * records the source and resets the exclusion list, then pushNearEmoticon calls itself on each
 * displaced neighbour: getPushDirection picks the neighbour, getPushedRect computes its target,
 * and pushEmoticon2 animates it, shrinking it when it leaves the screen. processMoveEdge snaps a
 * released emoticon onto a screen edge or corner using the standard bounds fields.
 * pushExcludeIndexes is null until initPushExcludeIndex runs, so that call must come before
 * addPushExcludeIndex or any push.
 */
package com.melralia.flashtalk.util;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.data.WillMoveInfo;
import com.melralia.flashtalk.view.StatusBarkCheckView;
import com.melralia.flashtalk.view.floting.EmoticonMsgView;
import com.melralia.flashtalk.view.floting.EmoticonView;
import com.melralia.flashtalk.view.floting.EmoticonView.EdgeDirection;

import java.util.ArrayList;
import java.util.Iterator;

public class EmoticonController {

    private static final String logTag = EmoticonController.class.getSimpleName();

    /**
     * Used only by updateLayoutParam; when it is null that method changes nothing.
     */
    private WindowManager windowManager;
    /**
     * This list and the next two share indexes. removeEmoticon and removeEmoticonData remove from
     * all three at once, but each add method fills only one list, so callers must add to the three
     * lists in matching order.
     */
    private ArrayList<TalkData> emoticonDataList;
    private ArrayList<EmoticonView> emoticonViewList;
    private ArrayList<EmoticonMsgView> emoticonMsgViewList;
    /**
     * Held only for the setter and getter; no other method here reads it.
     */
    private TalkData talkWithMeTalkData;

    /**
     * The standard bounds that processMoveEdge compares against. Left and top are always reset to
     * 0, right is the display width and bottom is the coordinate area height. refreshSize,
     * updateStandardCoordinate and onChangeDisplayStatus refresh them.
     */
    private int standardLeft;
    private int standardTop;
    private int standardRight;
    private int standardBottom;

    /**
     * Indexes that the current push pass must not touch: the source plus every view already
     * pushed. This list bounds the recursion in pushNearEmoticon. pushNearEmoticon may replace it
     * with a narrower list, so nested calls share whichever list is current.
     */
    private ArrayList<Integer> pushExcludeIndexes;
    /**
     * Index of the emoticon that started the push, set by startPushNearEmoticon. It is added back
     * whenever pushNearEmoticon rebuilds the exclusion list, so the source is never pushed by its
     * own neighbours.
     */
    private int pushSourceIndex = -1;

    /**
     * Bounds are read once here; after a screen change, call refreshSize or
     * updateStandardCoordinate so processMoveEdge compares against current values.
     */
    public EmoticonController(WindowManager windowManager) {
        this.windowManager = windowManager;
        emoticonDataList = new ArrayList<TalkData>();
        emoticonViewList = new ArrayList<EmoticonView>();
        emoticonMsgViewList = new ArrayList<EmoticonMsgView>();

        standardLeft = 0;
        standardTop = 0;
        standardRight = HeyUpUtil.getInstance().getDisplayWidth();
        standardBottom = HeyUpUtil.getInstance().getCoordinateAreaHeight();
    }

    /**
     * The diagonal quadrant a neighbour is pushed toward, relative to the mover. None means the
     * neighbour is not pushed.
     */
    public enum PushDirection {
        None,
        LeftTop,
        RightTop,
        LeftBottom,
        RightBottom
    }

    /**
     * 지정된 영역의 중앙에 위치한 절반 크기의 Rect 를 반환한다.
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private Rect getSmallRect2(int x, int y, int width, int height) {
        // The result has half the width and height and is inset by a quarter on each axis, so it
        // sits centred in the given area. For x=0, y=0, width=120, height=80: s_x=30, s_y=20, size
        // 60x40, giving Rect(30,20,90,60). Integer division drops odd remainders.
        Logger.d(logTag, "getSmallRect()");

        int s_x = x + (width / 2) / 2;
        int s_y = y + (height / 2) / 2;
        int s_w = width / 2;
        int s_h = height / 2;

        return new Rect(s_x, s_y, s_x + s_w, s_y + s_h);
    }

    /**
     * 단말의 이모티콘이 밀릴 rect 를 구한다.
     * @param willMoveInfo 이동이 필요한 emoticon info
     * @param pushedView 밀리게 될 emoticonview
     * @param direction 밀리게 될 방향
     */
    private Rect getPushedRect(WillMoveInfo willMoveInfo, EmoticonView pushedView, PushDirection direction) {

        // The pushed view's current edge picks the outer branch, and the mover's moveEdge (and for
        // corners, direction) picks the inner one. Corner and edge positions reuse fixed offsets:
        // x at -w/3 or w*2/3, y at -h/6 or h*5/6 from the matching border. These put a view inside
        // the zones that getEdgeDirectionOfRect recognises.
        int standardHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();

        // Both stay 0 when no branch matches, so the returned rect then sits at the origin with
        // the pushed view's size.
        int toX = 0;
        int toY = 0;

        Rect movedRect = willMoveInfo.rect;
        Rect pushedRect = pushedView.getRect();
        EdgeDirection edgeDirection = pushedView.getEdgeDirection();

        // A corner view is moved off the corner onto the adjoining edge. With w=h=90 and a mover
        // arriving on the Left edge, toX=60 and toY=-15, which getEdgeDirectionOfRect classifies
        // as Top. With a mover on the Top edge, toX=-30 and toY=75, which classifies as Left.
        if (edgeDirection == EdgeDirection.LeftTop) {
            if (willMoveInfo.moveEdge == EdgeDirection.Left) {
                toX = pushedRect.width() / 3 * 2;
                toY = -pushedRect.height() / 6;
            } else if (willMoveInfo.moveEdge == EdgeDirection.Top) {
                toX = -pushedRect.width() / 3;
                toY = pushedRect.height() / 6 * 5;
            } else if (willMoveInfo.moveEdge == EdgeDirection.LeftTop) {
                // When the mover itself takes the LeftTop corner, the push direction decides which
                // adjoining edge receives the displaced view: bottom directions send it down the
                // left side, top directions send it along the top.
                if (direction == PushDirection.LeftBottom || direction == PushDirection.RightBottom) {
                    toX = -pushedRect.width() / 3;
                    toY = pushedRect.height() / 6 * 5;
                } else if (direction == PushDirection.LeftTop || direction == PushDirection.RightTop) {
                    toX = pushedRect.width() / 3 * 2;
                    toY = -pushedRect.height() / 6;
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.RightTop) {
            if (willMoveInfo.moveEdge == EdgeDirection.Right) {
                toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                toY = -pushedRect.height() / 6;
            } else if (willMoveInfo.moveEdge == EdgeDirection.Top) {
                toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                toY = pushedRect.height() / 6 * 5;
            } else if (willMoveInfo.moveEdge == EdgeDirection.RightTop) {
                if (direction == PushDirection.LeftBottom || direction == PushDirection.RightBottom) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                    toY = pushedRect.height() / 6 * 5;
                } else if (direction == PushDirection.LeftTop || direction == PushDirection.RightTop) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                    toY = -pushedRect.height() / 6;
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.LeftBottom) {
            if (willMoveInfo.moveEdge == EdgeDirection.Left) {
                toX = pushedRect.width() / 3 * 2;
                toY = standardHeight - pushedRect.width() / 6 * 5;
            } else if (willMoveInfo.moveEdge == EdgeDirection.Bottom) {
                toX = -pushedRect.width() / 3;
                toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
            } else if (willMoveInfo.moveEdge == EdgeDirection.LeftBottom) {
                if (direction == PushDirection.LeftBottom || direction == PushDirection.RightBottom) {
                    toX = pushedRect.width() / 3 * 2;
                    toY = standardHeight - pushedRect.width() / 6 * 5;
                } else if (direction == PushDirection.LeftTop || direction == PushDirection.RightTop) {
                    toX = -pushedRect.width() / 3;
                    toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.RightBottom) {
            if (willMoveInfo.moveEdge == EdgeDirection.Right) {
                toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                toY = standardHeight - pushedRect.width() / 6 * 5;
            } else if (willMoveInfo.moveEdge == EdgeDirection.Bottom) {
                toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
            } else if (willMoveInfo.moveEdge == EdgeDirection.RightBottom) {
                if (direction == PushDirection.LeftBottom || direction == PushDirection.RightBottom) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                    toY = standardHeight - pushedRect.width() / 6 * 5;
                } else if (direction == PushDirection.LeftTop || direction == PushDirection.RightTop) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                    toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.Left) {
            // A left-edge view keeps its x and slides vertically one full height away from the
            // mover.
            toX = -pushedRect.width() / 3;

            if (direction == PushDirection.LeftTop || direction == PushDirection.RightTop) {
                if (willMoveInfo.changeEdge == WillMoveInfo.ChangeEdge.TopToLeft)
                    toY = (int) (movedRect.top + pushedRect.height() * 1.f);
                else if (willMoveInfo.moveEdge == EdgeDirection.LeftBottom)
                    toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                else {
                    // Sliding upward: with movedRect.top=100 and h=90, toY=10, which stays on the
                    // edge. With top=50, toY=-40 falls below -h/6=-15, so the view is moved into
                    // the top-edge slot beside the corner.
                    toY = (int) (movedRect.top - pushedRect.height() * 1.f);
                    if (toY < -pushedRect.height() / 6) {
                        toX = pushedRect.width() / 3 * 2;
                        toY = -pushedRect.height() / 6;
                    }
                }
            } else if (direction == PushDirection.LeftBottom || direction == PushDirection.RightBottom) {
                if (willMoveInfo.moveEdge == EdgeDirection.Top || willMoveInfo.moveEdge == EdgeDirection.LeftTop) {
                    toY = pushedRect.height() / 6 * 5;
                } else {
                    // The subtraction is zero (h minus h*1.0), so the pushed view's top lands
                    // exactly on the mover's bottom. Past the bottom limit it moves onto the
                    // bottom edge.
                    toY = (int) (movedRect.bottom - (pushedRect.height() - pushedRect.height() * 1.f));
                    if (toY > standardHeight - pushedRect.width() / 6 * 5) {
                        toX = pushedRect.width() / 3 * 2;
                        toY = standardHeight - pushedRect.width() / 6 * 5;
                    }
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.Right) {
            // Mirror of the Left case: x is pinned so that w*2/3 of the view lies inside the right
            // border, and y slides past the mover.
            toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;

            if (direction == PushDirection.RightTop || direction == PushDirection.LeftTop) {
                if (willMoveInfo.changeEdge == WillMoveInfo.ChangeEdge.TopToRight) {
                    toY = (int) (movedRect.top + pushedRect.height() * 1.f);
                } else if (willMoveInfo.moveEdge == EdgeDirection.RightBottom) {
                    toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                } else {
                    toY = (int) (movedRect.top - pushedRect.height() * 1.f);
                    if (toY < -pushedRect.height() / 6) {
                        toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                        toY = -pushedRect.height() / 6;
                    }
                }
            } else if (direction == PushDirection.RightBottom || direction == PushDirection.LeftBottom) {
                if (willMoveInfo.moveEdge == EdgeDirection.Top || willMoveInfo.moveEdge == EdgeDirection.LeftTop
                        || willMoveInfo.moveEdge == EdgeDirection.RightTop) {
                    toY = pushedRect.height() / 6 * 5;
                } else {
                    toY = (int) (movedRect.bottom - (pushedRect.height() - pushedRect.height() * 1.f));
                    if (toY > standardHeight - pushedRect.width() / 6 * 5) {
                        toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                        toY = standardHeight - pushedRect.width() / 6 * 5;
                    }
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.Top) {
            // A top-edge view keeps y at -h/6 and slides horizontally one width to the left or
            // right of the mover. When it runs past a side limit, it is moved onto that side edge
            // just below the corner.
            toY = -pushedRect.height() / 6;
            if (direction == PushDirection.LeftTop || direction == PushDirection.LeftBottom) {
                if (willMoveInfo.moveEdge == EdgeDirection.RightTop) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                } else {
                    toX = (int) (movedRect.left - pushedRect.width() * 1.f);
                    if (toX < -pushedRect.width() / 3) {
                        toX = -pushedRect.width() / 3;
                        toY = pushedRect.height() / 6 * 5;
                    }
                }
            } else if (direction == PushDirection.RightTop || direction == PushDirection.RightBottom) {
                if (willMoveInfo.changeEdge == WillMoveInfo.ChangeEdge.RightToTop) {
                    toX = (int) (movedRect.left - pushedRect.width() * 1.f);
                } else if (willMoveInfo.moveEdge == EdgeDirection.LeftTop) {
                    toX = pushedRect.width() / 3 * 2;
                } else {
                    // The added term is zero, so the pushed view's left lands on the mover's right
                    // border.
                    toX = (int) (movedRect.right + (pushedRect.width() - pushedRect.width() * 1.f));
                    if (toX > HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2) {
                        toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                        toY = pushedRect.height() / 6 * 5;
                    }
                }
            }
        } else if (pushedView.getEdgeDirection() == EdgeDirection.Bottom) {
            // A bottom-edge view keeps its y and slides horizontally, with the same side-limit
            // handling as the Top case.
            toY = standardHeight - pushedRect.width() / 6 * 5;
            if (direction == PushDirection.LeftTop || direction == PushDirection.LeftBottom) {
                if (willMoveInfo.changeEdge == WillMoveInfo.ChangeEdge.RightToBottom) {
                    toX = (int) (movedRect.left - pushedRect.width() * 1.f);
                } else if (willMoveInfo.moveEdge == EdgeDirection.RightBottom) {
                    toX = HeyUpUtil.getInstance().getDisplayWidth() - (pushedRect.width() + pushedRect.width() / 3 * 2);
                } else {
                    toX = (int) (movedRect.left - pushedRect.width() * 1.f);
                    if (toX < -pushedRect.width() / 3) {
                        toX = -pushedRect.width() / 3;
                        toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                    }
                }
            } else if (direction == PushDirection.RightTop || direction == PushDirection.RightBottom) {
                if (willMoveInfo.changeEdge == WillMoveInfo.ChangeEdge.RightToBottom) {
                    toX = (int) (movedRect.left - pushedRect.width() * 1.f);
                } else if (willMoveInfo.moveEdge == EdgeDirection.LeftBottom) {
                    toX = pushedRect.width() / 3 * 2;
                } else {
                    toX = (int) (movedRect.right + (pushedRect.width() - pushedRect.width() * 1.f));
                    if (toX > HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2) {
                        toX = HeyUpUtil.getInstance().getDisplayWidth() - pushedRect.width() / 3 * 2;
                        toY = standardHeight - (pushedRect.height() + pushedRect.width() / 6 * 5);
                    }
                }
            }
        } else {
            // Free (None) views are nudged diagonally by a third of their own size from the
            // mover's left/top or left/bottom. With the mover at left=100, top=100 and w=h=90,
            // RightTop gives toX=130 and toY=70.
            if (direction == PushDirection.RightTop) {
                toX = (int) (movedRect.left + pushedRect.width() * (1.f / 3.f));
                toY = (int) (movedRect.top - pushedRect.height() * (1.f / 3.f));
            } else if (direction == PushDirection.RightBottom) {
                toX = (int) (movedRect.left + pushedRect.width() * (1.f / 3.f));
                toY = (int) (movedRect.bottom - (pushedRect.height() - pushedRect.height() * (1.f / 3.f)));
            } else if (direction == PushDirection.LeftTop) {
                toX = (int) (movedRect.left - pushedRect.width() * (1.f / 3.f));
                toY = (int) (movedRect.top - pushedRect.height() * (1.f / 3.f));
            } else if (direction == PushDirection.LeftBottom) {
                toX = (int) (movedRect.left - pushedRect.width() * (1.f / 3.f));
                toY = (int) (movedRect.bottom - (pushedRect.height() - pushedRect.height() * (1.f / 3.f)));
            }
        }

        // Only the origin changes; the pushed view keeps its width and height.
        return new Rect(toX, toY, toX + pushedRect.width(), toY + pushedRect.height());
    }

    /**
     * 단말의 EdgeDirection 전환 edge 를 구한다.
     * @param from from edge
     * @param to to edge
     * @return ChangeEdge
     */
    private WillMoveInfo.ChangeEdge getChangeEdge(EdgeDirection from, EdgeDirection to) {
        // A move from a corner counts as a move from its side. For example, LeftTop to Top gives
        // LeftToTop, the same as Left to Top. Only the eight listed pairs produce a transition;
        // every other pair, including unchanged edges, stays None.
        WillMoveInfo.ChangeEdge changeEdge = WillMoveInfo.ChangeEdge.None;

        if ( (from == EdgeDirection.Left && to == EdgeDirection.Top) ||
        (from == EdgeDirection.LeftTop && to == EdgeDirection.Top)) {
            changeEdge = WillMoveInfo.ChangeEdge.LeftToTop;
        } else if ((from == EdgeDirection.Left && to == EdgeDirection.Bottom) ||
                (from == EdgeDirection.LeftBottom && to == EdgeDirection.Bottom)) {
            changeEdge = WillMoveInfo.ChangeEdge.LeftToBottom;
        } else if ((from == EdgeDirection.Top && to == EdgeDirection.Left) ||
                (from == EdgeDirection.LeftTop && to == EdgeDirection.Left)) {
            changeEdge = WillMoveInfo.ChangeEdge.TopToLeft;
        } else if ((from == EdgeDirection.Top && to == EdgeDirection.Right) ||
                (from == EdgeDirection.RightTop && to == EdgeDirection.Right)) {
            changeEdge = WillMoveInfo.ChangeEdge.TopToRight;
        } else if ((from == EdgeDirection.Right && to == EdgeDirection.Top) ||
                (from == EdgeDirection.RightTop && to == EdgeDirection.Top)) {
            changeEdge = WillMoveInfo.ChangeEdge.RightToTop;
        } else if ((from == EdgeDirection.Right && to == EdgeDirection.Bottom) ||
                (from == EdgeDirection.RightBottom && to == EdgeDirection.Bottom)) {
            changeEdge = WillMoveInfo.ChangeEdge.RightToBottom;
        } else if ((from == EdgeDirection.Bottom && to == EdgeDirection.Left) ||
                (from == EdgeDirection.LeftBottom && to == EdgeDirection.Left)) {
            changeEdge = WillMoveInfo.ChangeEdge.BottomToLeft;
        } else if ((from == EdgeDirection.Bottom && to == EdgeDirection.Right) ||
                (from == EdgeDirection.RightBottom && to == EdgeDirection.Right)) {
            changeEdge = WillMoveInfo.ChangeEdge.BottomToRight;
        }

        return changeEdge;
    }

    /**
     * 단말의 이모티콘을 밀어야 할 방향을 구한다.
     * @param willMoveInfo 미는 이모티콘 정보
     * @param rect 밀리게 될 이모티콘의 rect
     * @param weight 가중치(mapping this area is enable)
     * @return 이동할 방향값
     */
    private PushDirection getPushDirection(WillMoveInfo willMoveInfo, Rect rect, float weight) {
        Rect movedRect;
        PushDirection pushDirection;

        // The corner tests below look first for a neighbour already in the edge zone next to the
        // mover's corner and push it along that edge away from the corner. If none of them
        // returns, the general overlap test runs.
        pushDirection = PushDirection.None;
        movedRect = willMoveInfo.rect;
        int standardHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();

        if (willMoveInfo.moveEdge == EdgeDirection.LeftTop) {
            if (rect.left <= -rect.width() / 6 && rect.top > willMoveInfo.rect.bottom && rect.top < rect.height() / 6 * 5)
                return PushDirection.RightBottom;
            else if (rect.top <= -rect.height() / 6 && willMoveInfo.rect.right < rect.left && rect.left < rect.width() / 6 * 5)
                return PushDirection.RightTop;
        } else if (willMoveInfo.moveEdge == EdgeDirection.RightTop) {
            if (rect.right >= HeyUpUtil.getInstance().getDisplayWidth() + rect.width() / 6 && rect.top > willMoveInfo.rect.bottom && rect.top < rect.height() / 6 * 5)
                return PushDirection.LeftBottom;
            else if (rect.top <= -rect.height() / 6 && rect.right < willMoveInfo.rect.left && rect.right > HeyUpUtil.getInstance().getDisplayWidth() - rect.width() / 6 * 5)
                return PushDirection.LeftTop;
        } else if (willMoveInfo.moveEdge == EdgeDirection.LeftBottom) {
            if (rect.left <= -rect.width() / 6 && rect.bottom < willMoveInfo.rect.top && rect.bottom > standardHeight - rect.width() / 6 * 5)
                return PushDirection.RightTop;
            else if (rect.bottom >= standardHeight + rect.width() / 6 && rect.left > willMoveInfo.rect.right && rect.left < rect.width() / 6 * 5)
                return PushDirection.RightBottom;
        } else if (willMoveInfo.moveEdge == EdgeDirection.RightBottom) {
            if (rect.right >= HeyUpUtil.getInstance().getDisplayWidth() + rect.width() / 6 && rect.bottom < willMoveInfo.rect.top && rect.bottom > standardHeight - rect.width() / 6 * 5)
                return PushDirection.RightTop;
            else if (rect.bottom >= standardHeight + rect.width() / 6 && rect.right < willMoveInfo.rect.left && rect.right > HeyUpUtil.getInstance().getDisplayWidth() - rect.width() / 6 * 5)
                return PushDirection.LeftBottom;
        }

        // A neighbour is hit when the mover's right border lies in the neighbour's right
        // weight-strip (or its left border in the left strip) and its top or bottom lies in the
        // matching vertical strip. For a neighbour at (0,0,90,90) with weight 1/3, the strips are
        // 30 px. A mover with right=80 and top=10 gives RightTop.
        if (movedRect.right <= rect.right && movedRect.right >= rect.right - rect.width() * weight) {
            if ((movedRect.top >= rect.top && movedRect.top <= rect.top + rect.height() * weight) ||
                    (willMoveInfo.moveEdge == EdgeDirection.LeftTop && rect.top <= rect.height() / 6 && rect.left < rect.width() / 6 * 5)) {
                pushDirection = PushDirection.RightTop;
            } else if ((movedRect.bottom < rect.bottom && movedRect.bottom > rect.bottom - rect.height() * weight) ||
                    (willMoveInfo.moveEdge == EdgeDirection.LeftTop && rect.left <= rect.width() / 6 && rect.top < rect.height() / 6 * 5 )) {
                pushDirection = PushDirection.RightBottom;
            }
        } else if (movedRect.left > rect.left && movedRect.left < rect.left + rect.width() * weight) {
            if (movedRect.top >= rect.top && movedRect.top <= rect.top + rect.height() * weight) {
                pushDirection = PushDirection.LeftTop;
            } else if (movedRect.bottom < rect.bottom && movedRect.bottom > rect.bottom - rect.height() * weight){
                pushDirection = PushDirection.LeftBottom;
            }
        }

        return pushDirection;
    }

    /**
     * Rect 값으로 EdgeDirection 을 구한다.
     * @param rect target rect
     * @return EdgeDirection
     */
    private EdgeDirection getEdgeDirectionOfRect(Rect rect) {
        // Zone thresholds are a sixth of the rect beyond a border: left when left <= -w/6, top
        // when top <= -h/6, and right or bottom when at most 5/6 of the size is still on screen.
        // The horizontal side is checked first, and corners are resolved within it. With display
        // width 1080 and w=90, the right zone starts at left >= 1005.
        EdgeDirection rectEdgeDirection = EdgeDirection.None;

        int standardHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();
        int standardWidth = HeyUpUtil.getInstance().getDisplayWidth();

        if (rect.left <= -rect.width() / 6) {
            if (rect.top <= -rect.height() / 6)
                rectEdgeDirection = EdgeDirection.LeftTop;
            else if (rect.top >= standardHeight - rect.height() / 6.f * 5.f)
                rectEdgeDirection = EdgeDirection.LeftBottom;
            else
                rectEdgeDirection = EdgeDirection.Left;
        } else if (rect.left >= standardWidth - rect.width() / 6.f * 5.f) {
            if (rect.top <= -rect.height() / 6)
                rectEdgeDirection = EdgeDirection.RightTop;
            else if (rect.top >= standardHeight - rect.height() / 6.f * 5.f)
                rectEdgeDirection = EdgeDirection.RightBottom;
            else
                rectEdgeDirection = EdgeDirection.Right;
        } else if (rect.top <= -rect.height() / 6) {
            rectEdgeDirection = EdgeDirection.Top;
        } else if (rect.top >= standardHeight - rect.height() / 6.f * 5.f) {
            rectEdgeDirection = EdgeDirection.Bottom;
        } else {
            rectEdgeDirection = EdgeDirection.None;
        }

        return rectEdgeDirection;
    }

    /**
     * willMoveInfo 의 rect 를 확인해서 EdgeDirection 을 구한다.
     * @param emoticonView 밀리게 될 이모티콘 뷰
     * @param willMoveInfo this emoticonView will move info
     */
    private EdgeDirection getRectEdgeDirection(EmoticonView emoticonView, WillMoveInfo willMoveInfo) {
        // The view argument is not consulted; only the rect in willMoveInfo decides the edge.
        EdgeDirection edgeDirection = getEdgeDirectionOfRect(willMoveInfo.rect);
        return edgeDirection;
    }

    /**
     * willMoveInfo 의 ChangeEdge 값을 갱신한다.
     */
    private void updateChangeEdge(WillMoveInfo.ChangeEdge curChangeEdge, WillMoveInfo moveInfo) {
        // curChangeEdge is the mover's transition captured before the loop. The pushed view's
        // inherited changeEdge is overwritten only when its own curEdge-to-moveEdge step is a real
        // transition different from that captured value.
        WillMoveInfo.ChangeEdge changeEdge = getChangeEdge(moveInfo.curEdge, moveInfo.moveEdge);
        if (changeEdge != WillMoveInfo.ChangeEdge.None && curChangeEdge != changeEdge) {
            moveInfo.changeEdge = changeEdge;
        }
    }

    /**
     * 지정된 이모티콘과 동일 위치에 있는 이모티콘이 있는지 조사해서 밀어낸다.
     * @param moveingInfo this emoticon move info
     */
    private void pushSamePositionEmoticon(WillMoveInfo moveingInfo) {
        Logger.d(logTag, "isThereSamePositionEmoticon()");

        // Needs at least two views; a lone view cannot overlap another.
        int size = getEmoticonViewCount();
        if (size < 2) {
            return;
        }

        int emoticonCount = getEmoticonViewCount();
        Rect movingRect = moveingInfo.rect;

        for (int i = 0; i < emoticonCount; i++) {
            EmoticonView emoticonView = getEmoticonView(i);
            if (emoticonView == null) {
                Logger.e(logTag, "emoticonView is null~ " + i);
                continue;
            }
            Rect rect = emoticonView.getRealRect();
            // Only an exact rect match counts, and the moving view's own index is skipped.
            if (movingRect.equals(rect) && moveingInfo.emoticonIndex != i) {
                Logger.d(logTag, "There is same emoticon position~ " + i);

                // Each overlapping view is pushed toward RightTop and then checked again from its
                // new rect. The recursion ends when a new position overlaps no other view exactly.
                Rect newRect = getPushedRect(moveingInfo, emoticonView, PushDirection.RightTop);
                emoticonView.startTranslateAnimation(emoticonView.getLastX(), newRect.left, emoticonView.getLastY(), newRect.top);

                WillMoveInfo newWillMoveInfo = new WillMoveInfo(i);
                newWillMoveInfo.rect = newRect;
                newWillMoveInfo.changeEdge = moveingInfo.changeEdge;

                pushSamePositionEmoticon(newWillMoveInfo);
            }
        }
    }

    /**
     * 다른 이모티콘을 삼킨다.
     * @param emoticonView 삼킬 이모티콘
     */
    private void startJoinAnimation(EmoticonView emoticonView) {
        // points holds the touch point; both scales are pivoted there.
        float[] points = emoticonView.getEmoticonTouch();
        int curX = emoticonView.getLastX();
        int curY = emoticonView.getLastY();

        emoticonView.startScaleAnimation(0.5f, 0.5f, points[0], points[1]);
        // Every other view shrinks to half size, slides onto the target's last position and stops
        // its frame animation, so all of them collapse into the target.
        for (EmoticonView stdEmoticonView : emoticonViewList) {
            if (stdEmoticonView != emoticonView) {
                Logger.d(logTag, "Other emoticon change small~");
                stdEmoticonView.startScaleAnimation(0.5f, 0.5f, points[0], points[1]);
                stdEmoticonView.startTranslateAnimation(
                        stdEmoticonView.getLastX(), emoticonView.getLastX(),
                        stdEmoticonView.getLastY(), emoticonView.getLastY()
                );
                stdEmoticonView.stopAnimationDrawable();
            }
        }
    }

    /**
     * 밀리는 이모티콘의 edge 시작을 따라야 하는지 체크함
     */
    private boolean shouldFollowEdge(WillMoveInfo moveInfo, WillMoveInfo.ChangeEdge preWillMoveInfo) {
        // Views that started in a corner, or that already carry a transition, always keep
        // following the edge.
        if (
            moveInfo.curEdge == EdgeDirection.LeftTop
            || moveInfo.curEdge == EdgeDirection.LeftBottom
            || moveInfo.curEdge == EdgeDirection.RightTop
            || moveInfo.curEdge == EdgeDirection.RightBottom
            || moveInfo.changeEdge != WillMoveInfo.ChangeEdge.None
            ) {
            return true;
        }

        if (preWillMoveInfo == WillMoveInfo.ChangeEdge.None) {
            return false;
        }
        // Otherwise a view follows only when its movement direction continues the batch's latest
        // transition. For example, TopToLeft pairs with Clockwise and LeftToTop with
        // AntiClockwise. Each of the eight transitions has exactly one matching direction.
        if (
            preWillMoveInfo == WillMoveInfo.ChangeEdge.TopToLeft
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.Clockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.LeftToTop
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.AntiClockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.TopToRight
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.AntiClockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.RightToTop
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.Clockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.BottomToLeft
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.AntiClockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.LeftToBottom
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.Clockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.BottomToRight
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.Clockwise) {
            return true;
        } else if(
            preWillMoveInfo == WillMoveInfo.ChangeEdge.RightToBottom
            && moveInfo.moveDirection == WillMoveInfo.MoveDirection.AntiClockwise) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 밀리는 이모티콘을 이동시키고, 화면 가장자리를 벗어나면 작은 크기로 전환한다.
     */
    private void pushEmoticon2(EmoticonView emoticonView, WillMoveInfo moveInfo) {
        int standardHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();
        int smallWidth = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
        int smallHeight = HeyUpUtil.getInstance().getSmallEmoticonHeight();

        int toX = -1;
        int toY = -1;

        EdgeDirection preEdgeDirection = emoticonView.getEdgeDirection();
        Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = emoticonView.getEmoticonSizeInfo();
        EdgeDirection newEdgeDirection = EdgeDirection.None;
        int pushedEmoticonStdWidth = emoticonSizeInfo.width;
        int pushedEmoticonStdHeight = emoticonSizeInfo.height;
        int curFixedX = emoticonView.getLastX();
        int curFixedY = emoticonView.getLastY();

        // A free view whose target crosses a screen border becomes an edge view. It is marked,
        // shrunk, given its bubble back, and its target rect is replaced by a half-size rect.
        // Left, right, top and bottom are tested in that order; the first match wins.
        if (emoticonView.getEdgeDirection() == EdgeDirection.None && moveInfo.rect.left < 0) {
            newEdgeDirection = EdgeDirection.Left;
            // For a 120-wide rect at left=-20, top=100: toX=-40 and toY=100. getSmallRect2 then
            // yields (-10,130,50,190), so moveInfo.rect now describes the shrunk view.
            toX = -(moveInfo.rect.right - moveInfo.rect.left) / 3;
            toY = moveInfo.rect.top;

            emoticonView.setEdgeDirection(newEdgeDirection);
            emoticonView.startSamllSizeAnimation();
            showEmoticonMsg(emoticonView);
            moveInfo.rect = getSmallRect2(toX, toY, moveInfo.rect.width(), moveInfo.rect.height());
        } else if (emoticonView.getEdgeDirection() == EdgeDirection.None && moveInfo.rect.right > HeyUpUtil.getInstance().getDisplayWidth()) {
            newEdgeDirection = EdgeDirection.Right;
            toX = HeyUpUtil.getInstance().getDisplayWidth() - (moveInfo.rect.right - moveInfo.rect.left) / 3 * 2;
            toY = moveInfo.rect.top;

            emoticonView.setEdgeDirection(newEdgeDirection);
            emoticonView.startSamllSizeAnimation();
            showEmoticonMsg(emoticonView);
            moveInfo.rect = getSmallRect2(toX, toY, moveInfo.rect.width(), moveInfo.rect.height());
        } else if (emoticonView.getEdgeDirection() == EdgeDirection.None && moveInfo.rect.top < 0) {
            newEdgeDirection = EdgeDirection.Top;
            toX = moveInfo.rect.left;
            toY = -(moveInfo.rect.bottom - moveInfo.rect.top) / 3;

            emoticonView.setEdgeDirection(newEdgeDirection);
            emoticonView.startSamllSizeAnimation();
            showEmoticonMsg(emoticonView);
            moveInfo.rect = getSmallRect2(toX, toY, moveInfo.rect.width(), moveInfo.rect.height());
        } else if (emoticonView.getEdgeDirection() == EdgeDirection.None && moveInfo.rect.bottom > standardHeight) {
            newEdgeDirection = EdgeDirection.Bottom;
            toX = moveInfo.rect.left;
            toY = standardHeight - (moveInfo.rect.bottom - moveInfo.rect.top) / 3 * 2;

            emoticonView.setEdgeDirection(newEdgeDirection);
            emoticonView.startSamllSizeAnimation();
            showEmoticonMsg(emoticonView);
            moveInfo.rect = getSmallRect2(toX, toY, moveInfo.rect.width(), moveInfo.rect.height());
        } else if (emoticonView.getEdgeDirection() == EdgeDirection.None &&
                preEdgeDirection == EdgeDirection.None
                ) {
            Logger.d(logTag, "kht preEdgeDirection: " + preEdgeDirection);
            toX = moveInfo.rect.left -
                    (emoticonSizeInfo.width - HeyUpUtil.getInstance().getEmoticonStdAreaWith()) / 2;
            toY = moveInfo.rect.top -
                    (emoticonSizeInfo.height - HeyUpUtil.getInstance().getEmoticonStdAreaHeight()) / 2;
        } else {
            toX = moveInfo.rect.left;
            toY = moveInfo.rect.top;
        }

        // Animates from the last fixed position to the computed window origin.
        emoticonView.startTranslateAnimation(curFixedX, toX, curFixedY, toY);

        Logger.d(logTag, "kht pushEmoticon() toX: " + toX + " , toY: " + toY);

        // The stored rect uses the standard area size for free views and the view's own current
        // size for edge views. It is kept through setRectByAnimation and is separate from the
        // window origin animated above.
        Rect newRect = null;
        if (emoticonView.getEdgeDirection() == EdgeDirection.None) {
            newRect = new Rect(
                    moveInfo.rect.left,
                    moveInfo.rect.top,
                    moveInfo.rect.left + HeyUpUtil.getInstance().getEmoticonStdAreaWith(),
                    moveInfo.rect.top + HeyUpUtil.getInstance().getEmoticonStdAreaHeight()
            );
        } else {
            newRect = new Rect(
                    moveInfo.rect.left,
                    moveInfo.rect.top,
                    moveInfo.rect.left + emoticonView.getWidth(),
                    moveInfo.rect.top + emoticonView.getHeight()
            );
        }

        emoticonView.setRectByAnimation(newRect);
    }

    /**
     * 지정된 위치의 주변 이모티콘을 밀어야 하는지 체크 후 밀어낸다.
     * @param srcWillMoveInfo this emoticon move info
     */
    public void pushNearEmoticon(WillMoveInfo srcWillMoveInfo) {
        // Pushing needs at least two views. When the exclusion list already holds as many indexes
        // as there are views, every view has been handled and the recursion stops.
        if (getEmoticonViewCount() < 2) {
            return;
        }
        if (pushExcludeIndexes != null && pushExcludeIndexes.size() == getEmoticonViewCount()) {
            return;
        }
        Logger.d(logTag, "kht pushNearEmoticon() [Start]");

        ArrayList<WillMoveInfo> wmiNewList = new ArrayList<WillMoveInfo>();
        EmoticonView stdEmoticonView;
        // The mover's transition, captured before any pushed info is updated; updateChangeEdge
        // compares against it.
        WillMoveInfo.ChangeEdge preWillMoveInfo = srcWillMoveInfo.changeEdge;

        int emoticonCount = getEmoticonViewCount();
        for (int i = 0; i < emoticonCount; i++) {
            // Requires pushExcludeIndexes to have been created through initPushExcludeIndex, as
            // startPushNearEmoticon does before the first call.
            if (pushExcludeIndexes.contains(i)) {
                Logger.e(logTag, "pushNearEmoticon excluded index~ " + i);
                continue;
            }
            stdEmoticonView = getEmoticonView(i);
            if (stdEmoticonView == null) {
                Logger.e(logTag, "emoticonView is null~ " + i);
                continue;
            }

            // Free views push only free views, and edge views push only edge views.
            if (
                (srcWillMoveInfo.moveEdge == EdgeDirection.None && stdEmoticonView.getEdgeDirection() != EdgeDirection.None)
                ||(srcWillMoveInfo.moveEdge != EdgeDirection.None && stdEmoticonView.getEdgeDirection() == EdgeDirection.None)
            ) {
                Logger.e(logTag, "Normal emoticon hide small emoticon~");
                continue;
            }

            // 밀릴 이모티콘을 구한다.
            PushDirection pushDirection = getPushDirection(
                    srcWillMoveInfo,
                    stdEmoticonView.getRect(),
                    stdEmoticonView.getEdgeDirection() == EdgeDirection.None? 1.f / 3.f : 1f
            );
            Logger.d(logTag, "PushDirection: " + pushDirection + " " + i);

            // 밀리지 않는 이모티콘은 skip
            if (pushDirection == PushDirection.None) {
                continue;
            }

            WillMoveInfo wmInfo = new WillMoveInfo(i);
            wmInfo.changeEdge = srcWillMoveInfo.changeEdge; // 이전값을 가져감
            wmInfo.curEdge = stdEmoticonView.getEdgeDirection(); //이동되기 전의 EdgeDirection
            wmInfo.rect = getPushedRect(srcWillMoveInfo, stdEmoticonView, pushDirection);
            Logger.d(logTag, "org rect: " + stdEmoticonView.getRect() + " , push rect: " + wmInfo.rect);
            // A target equal to the current rect means nothing moves. The info is dropped, so that
            // view is neither excluded nor used to push further.
            if (stdEmoticonView.getRect().equals(wmInfo.rect)) {
                wmInfo.rect = null;
            } else {
                // The order matters. pushEmoticon2 may replace wmInfo.rect with the shrunk rect,
                // and updateMoveEdge and updateMoveDirection must read that final rect.
                // updateChangeEdge then needs the new moveEdge.
                pushEmoticon2(stdEmoticonView, wmInfo);
                if (pushDirection == PushDirection.RightTop) {
                    pushSamePositionEmoticon(wmInfo);
                }
                updateMoveEdge(stdEmoticonView, wmInfo);
                updateMoveDirection(stdEmoticonView, wmInfo);
                updateChangeEdge(preWillMoveInfo, wmInfo);
            }

            if (wmInfo.rect != null) {
                wmiNewList.add(wmInfo);
                pushExcludeIndexes.add(i);
            }
        }

        // With two or more views pushed in one pass, only those that follow the latest transition
        // carry the push further. The last non-None changeEdge in list order is taken as the
        // latest.
        if (wmiNewList.size() >= 2) {
            boolean foundValidEdge = false;

            WillMoveInfo.ChangeEdge latestChangeEdge = WillMoveInfo.ChangeEdge.None;
            for (WillMoveInfo wmi : wmiNewList) {
                if (wmi.changeEdge != WillMoveInfo.ChangeEdge.None) {
                    latestChangeEdge = wmi.changeEdge;
                }
            }

            // 전환 edge 를 따르는 이모티콘만 다음 밀기 대상으로 남긴다.
            ArrayList<Integer> newExcludeList = new ArrayList<>();
            ArrayList<WillMoveInfo> newWmiNewList = new ArrayList<>();
            @SuppressWarnings("unchecked") Iterator<WillMoveInfo> itr = ((ArrayList<WillMoveInfo>) wmiNewList.clone()).iterator();
            newExcludeList.add(pushSourceIndex);

            while (itr.hasNext()) {
                WillMoveInfo next = itr.next();
                if (shouldFollowEdge(next, latestChangeEdge)) {
                    newExcludeList.add(next.emoticonIndex);
                    newWmiNewList.add(next);
                    foundValidEdge = true;
                }
            }
            if (foundValidEdge) {
                // The rebuilt list holds only the source and the followers. Pushed views that do
                // not follow are dropped from it and may be pushed again by a later pass. When no
                // view follows, the full list and the old exclusions are kept.
                pushExcludeIndexes = newExcludeList;
                wmiNewList = newWmiNewList;
            }
        }

        // Depth-first: each pushed view pushes its own neighbours before the next sibling is
        // processed, all against the shared exclusion list.
        for (WillMoveInfo wmi : wmiNewList) {
            pushNearEmoticon(wmi);
        }
    }

    /**
     * 기존 기준값을 갱신한다.
     */
    public void refreshSize() {
        // Left and top are left as they are; updateStandardCoordinate also resets them.
        standardRight = HeyUpUtil.getInstance().getDisplayWidth();
        standardBottom = HeyUpUtil.getInstance().getCoordinateAreaHeight();
    }

    /**
     * 지정된 index 의 이모티콘을 리스트에서 삭제한다.
     * @param index 지정 index
     */
    public void removeEmoticon(int index) {
        // -1 is the not-found value from the index getters, so it is ignored here.
        if (index == -1) {
            return;
        }
        try {
            // The same index is removed from all three lists to keep them aligned. A failure on a
            // later list is caught after earlier removals have already taken effect.
            emoticonDataList.remove(index);
            emoticonViewList.remove(index);
            emoticonMsgViewList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정된 TalkData 정보를 리스트에서 삭제한다.
     * @param talkData 지정 talkData
     */
    public void removeEmoticonData(TalkData talkData) {
        try {
            // When talkData is absent, index is -1 and the first remove throws, so nothing is
            // removed. The three lists are always removed from in the same order.
            int index = emoticonDataList.indexOf(talkData);
            emoticonDataList.remove(index);
            emoticonViewList.remove(index);
            emoticonMsgViewList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정된 EmoticonMsgView 를 리스트에서 삭제한다.
     * @param index 삭제할 EmoticonMsgView 의 index 값
     */
    public void removeEmoticonMsgView(int index) {
        try {
            // Touches only the bubble list; the caller must keep the other lists aligned.
            emoticonMsgViewList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정된 EmoticonView 를 리스트에서 삭제한다.
     * @param index 삭제할 EmoticonView 의 index 값
     */
    public void removeEmoticonView(int index) {
        Logger.d(logTag, "removeEmoticonView()");
        if (index < 0) {
            Logger.d(logTag, "Invalid index!");

            return;
        }

        try {
            // Only the view list changes; negative indexes are rejected before the call.
            emoticonViewList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정된 index 의 데이터를 newData 로 교체한다.
     * @param index 교체 대상 index
     * @param newData 신규 데이터
     */
    public void replaceEmoticon(int index, BaseFrameData newData) {
        // Data that is not a TalkData is ignored. Removing and then inserting at the same index
        // keeps every other entry's position.
        if (newData instanceof TalkData) {
            emoticonDataList.remove(index);
            emoticonDataList.add(index, (TalkData) newData);
        }
    }

    /**
     * talkData 를 저장한다.
     * @param talkData 저장할 talkData
     */
    public void setTalkWithMeTalkData(TalkData talkData) {
        this.talkWithMeTalkData = talkData;
    }

    /**
     * 숨겨진 emoticon 을 모두 보여준다.
     */
    public void showAllEmoticon() {
        if (emoticonViewList == null)
            return;

        // Views already visible are left alone. Each hidden view is shown, its frame animation
        // restarts, and its bubble follows the view's own show flag.
        for (EmoticonView emoticonView : emoticonViewList) {
            if (emoticonView.getVisibility() == View.VISIBLE) {
                continue;
            }
            emoticonView.setVisibility(View.VISIBLE);
            emoticonView.startAnimationDrawable();
            showEmoticonMsg(emoticonView);
        }
    }

    /**
     * 전체 emoticon 말풍선의 표시 여부를 변경한다.
     * @param isShow true 이면 표시 상태인 말풍선만 보여준다.
     */
    public void showAllEmoticonMsg(boolean isShow) {
        if (emoticonMsgViewList == null)
            return;

        // A bubble is shown only when isShow is true and its own flag is set; all others become
        // GONE.
        for (EmoticonMsgView emoticonMsgView : emoticonMsgViewList) {
            int visibility = View.GONE;
            if (isShow && emoticonMsgView.isShowMsg()) {
                visibility = View.VISIBLE;
            }
            emoticonMsgView.setVisibility(visibility);
        }
    }

    /**
     * 지정된 index의 emoticonMsgview를 show상태에 따라 setVisible 처리한다.
     * @param index index 값
     */
    public void showEmoticonMsg(int index) {
        // An out-of-range index makes both getters return null, so the method stops at the null
        // check below.
        try {
            EmoticonView emoticonView = getEmoticonView(index);
            EmoticonMsgView emoticonMsgView = getEmoticonMsgView(index);

            if (emoticonMsgView == null)
                return;

            // The view's flag is copied onto the bubble, so later calls to showAllEmoticonMsg
            // respect it.
            emoticonMsgView.setShowMsg(emoticonView.isShowMsg());
            emoticonMsgView.setVisibility(emoticonView.isShowMsg()? View.VISIBLE:View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EmoticonView의 emoticonMsgview를 show상태에 따라 setVisible 처리한다.
     * @param emoticonView EmoticonView 객체
     */
    public void showEmoticonMsg(EmoticonView emoticonView) {
        try {
            // The bubble is found through the view's index in emoticonViewList; a view not in the
            // list gives null and nothing changes.
            EmoticonMsgView emoticonMsgView = getEmoticonMsgView(emoticonView);

            if (emoticonMsgView == null)
                return;

            emoticonMsgView.setShowMsg(emoticonView.isShowMsg());
            emoticonMsgView.setVisibility(emoticonView.isShowMsg()? View.VISIBLE:View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정된 emoticon 동일레벨의 주변 이모티콘을 밀어낸다.
     * @param emoticonView 밀기 위한 대상 emoticon
     */
    public void startPushNearEmoticon(EmoticonView emoticonView) {
        Logger.d(logTag, "kht startPushNearEmoticon() [Start]");
        // -1 means the view is not in emoticonViewList.
        int indexOfEmoticonView = getIndexOfEmoticonView(emoticonView);
        if (indexOfEmoticonView == -1) {
            Logger.e(logTag, "Becuase emoticon count is one, return~");
            return;
        }

        // The order is required: record the source, create a fresh exclusion list, exclude the
        // source, and only then start the recursive push.
        pushSourceIndex = indexOfEmoticonView;
        initPushExcludeIndex();
        addPushExcludeIndex(indexOfEmoticonView);
        WillMoveInfo srcWillMoveInfo = new WillMoveInfo(indexOfEmoticonView);
        srcWillMoveInfo.moveEdge = emoticonView.getEdgeDirection();
        // The rect captured here is the view's current rect before it is moved.
        srcWillMoveInfo.rect = emoticonView.getRect(); //이동하기 전의 RECT
        pushNearEmoticon(srcWillMoveInfo);
    }

    /**
     * LayoutParam 을 변경한다.
     * @param emoticonView 변경할 emoticonView
     * @param x 이동할 x 값
     * @param y 이동할 y 값
     */
    public void updateLayoutParam(EmoticonView emoticonView, int x, int y) {
        try {
            if (windowManager != null) {
                // Moves the emoticon's overlay window to the given origin.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) emoticonView.getLayoutParams();
                lp.x = x;
                lp.y = y;
                windowManager.updateViewLayout(emoticonView, lp);

                if (emoticonView instanceof EmoticonView) {
                    Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = emoticonView.getEmoticonSizeInfo();
                    int indexOfEmoticonView = emoticonViewList.indexOf(emoticonView);
                    EmoticonMsgView emoticonMsgView = emoticonMsgViewList.get(indexOfEmoticonView);
                    int msgViewWidth = emoticonMsgView.getWidth();
                    int msgViewHeight = emoticonMsgView.getHeight();

                    // The bubble is centred horizontally over the emoticon and placed directly
                    // above it, based on getLastX/getLastY rather than the x and y arguments. With
                    // lastX=100, a width of 200 and a bubble 120 wide, the bubble sits at x=140
                    // and y=lastY minus its height.
                    int emoMsgX = emoticonView.getLastX() + (emoticonSizeInfo.width - msgViewWidth) / 2;
                    int emoMsgY = emoticonView.getLastY() - msgViewHeight;
                    lp = (WindowManager.LayoutParams) emoticonMsgView.getLayoutParams();
                    lp.x = emoMsgX;
                    lp.y = emoMsgY;
                    windowManager.updateViewLayout(emoticonMsgView, lp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new edge is written back to the view so that later passes and getPushedRect see where
     * the view now sits.
     */
    private void updateMoveEdge(EmoticonView emoticonView, WillMoveInfo moveInfo) {
        moveInfo.moveEdge = getRectEdgeDirection(emoticonView, moveInfo);
        emoticonView.setEdgeDirection(moveInfo.moveEdge);
    }

    /**
     * Direction is judged per edge as travel around the screen border. On the Left edge, moving
     * down (new top >= lastY, e.g. 400 vs 300) counts as AntiClockwise. When moveEdge is None,
     * moveDirection is left unchanged.
     */
    private void updateMoveDirection(EmoticonView emoticonView, WillMoveInfo moveInfo) {
        int lastX = emoticonView.getLastX();
        int lastY = emoticonView.getLastY();
        if (moveInfo.moveEdge == EdgeDirection.Left || moveInfo.moveEdge == EdgeDirection.LeftTop) {
            moveInfo.moveDirection = moveInfo.rect.top >= lastY ? WillMoveInfo.MoveDirection.AntiClockwise : WillMoveInfo.MoveDirection.Clockwise;
        } else if (moveInfo.moveEdge == EdgeDirection.Top || moveInfo.moveEdge == EdgeDirection.RightTop) {
            moveInfo.moveDirection = moveInfo.rect.left <= lastX ? WillMoveInfo.MoveDirection.AntiClockwise : WillMoveInfo.MoveDirection.Clockwise;
        } else if (moveInfo.moveEdge == EdgeDirection.Right || moveInfo.moveEdge == EdgeDirection.RightBottom) {
            moveInfo.moveDirection = moveInfo.rect.top <= lastY ? WillMoveInfo.MoveDirection.AntiClockwise : WillMoveInfo.MoveDirection.Clockwise;
        } else if (moveInfo.moveEdge == EdgeDirection.Bottom || moveInfo.moveEdge == EdgeDirection.LeftBottom) {
            moveInfo.moveDirection = moveInfo.rect.left >= lastX ? WillMoveInfo.MoveDirection.AntiClockwise : WillMoveInfo.MoveDirection.Clockwise;
        }
        Logger.d(logTag, "moveInfo.moveDirection : " + moveInfo.moveDirection);
    }

    /**
     * EmoticonData 리스트에 지정된 데이터를 추가한다.
     * @param talkData 추가할 EmoticonData
     */
    public void addEmoticon(TalkData talkData) {
        // Appends only to the data list; the matching view and bubble must be added at the same
        // index.
        emoticonDataList.add(talkData);
    }

    /**
     * EmoticonMsgView 리스트에 지정된 index 에 EmoticonMsgView 를 삽입한다.
     * @param index EmoticonMsgView 가 삽입될 index
     * @param emoticonMsgView index에 삽입할 EmoticonMsgView
     */
    public void addEmoticonMsgView(int index, EmoticonMsgView emoticonMsgView) {
        emoticonMsgViewList.add(index, emoticonMsgView);
    }

    /**
     * EmoticonMsgView 리스트에 지정된 EmoticonMsgView 를 추가한다.
     * @param emoticonMsgView 추가할 EmoticonMsgView
     */
    public void addEmoticonMsgView(EmoticonMsgView emoticonMsgView) {
        emoticonMsgViewList.add(emoticonMsgView);
    }

    /**
     * EmoticonView 리스트에 지정된 EmoticonView 를 추가한다.
     * @param emoticonView 추가할 EmoticonView
     */
    public int addEmoticonView(EmoticonView emoticonView) {
        // Returns the new view's index, which the matching data and bubble entries must share.
        emoticonViewList.add(emoticonView);
        return emoticonViewList.size() - 1;
    }

    /**
     * EmoticonView 리스트에 전달된 index 의 위치에 EmoticonView 를 추가한다.
     * @param index EmoticonView 가 삽입될 index
     * @param emoticonView 추가할 EmoticonView
     */
    public void addEmoticonView(int index, EmoticonView emoticonView) {
        Logger.d(logTag, "addEmoticonView()");
        // Negative indexes are rejected; an index past the end throws inside the try and is only
        // logged.
        if (index < 0) {
            Logger.d(logTag, "Invalid index!");

            return;
        }

        try {
            emoticonViewList.add(index, emoticonView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 주변 이모티콘을 밀기 위해 각 레벨의 이모티콘 index 를 저장해서 제외 리스트에 담는다.
     * @param index 제외할 index
     */
    public void addPushExcludeIndex(int index) {
        // Throws if initPushExcludeIndex has not run, since the list starts as null.
        pushExcludeIndexes.add(index);
    }

    /**
     * 지정된 index 의 EmoticonView 와 EmoticonMsgView 를 반환한다.
     * @param index 확인하려는 index 값
     * @return 배열로 array[0] emoticonView 값, array[1] emoticonMsgView 값
     */
    public View[] getEmoticonAndMsgView(int index) {
        if (emoticonViewList == null)
            return null;

        // A two-slot array: slot 0 holds the view and slot 1 the bubble. For -1 or a failed
        // lookup, both slots stay null, because they are assigned only after both gets succeed.
        View[] array = new View[2];

        if (index == -1)
            return array;

        try {
            EmoticonView emoticonView = emoticonViewList.get(index);
            EmoticonMsgView emoticonMsgView = emoticonMsgViewList.get(index);
            array[0] = emoticonView;
            array[1] = emoticonMsgView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * 지정된 TalkData 로 EmoticonView 와 EmoticonMsgView 를 가져온다.
     * @param talkData 확인하려는 TalkData
     * @return array[0] emoticonView, array[1] emoticonMsgView
     */
    public View[] getEmoticonAndMsgView(TalkData talkData) {
        if (emoticonViewList == null)
            return null;

        View[] array = new View[2];

        try {
            // Looks the data up in emoticonDataList, then uses the same index in the two view
            // lists.
            int index = getIndexOfEmoticon(talkData);
            if (index == -1)
                return array;
            EmoticonView emoticonView = emoticonViewList.get(index);
            EmoticonMsgView emoticonMsgView = emoticonMsgViewList.get(index);
            array[0] = emoticonView;
            array[1] = emoticonMsgView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * EmoticonData 리스트에서 원하는 위치의 EmoticonData 를 반환한다.
     * @param index EmoticonData 위치값(index)
     * @return emoticonData
     */
    public TalkData getEmoticonData(int index) {
        // Not guarded; an invalid index throws to the caller.
        return emoticonDataList.get(index);
    }

    /**
     * EmoticonData 리스트에서 원하는 TalkData 를 가져온다.
     * @param talkData supplied talkdata
     * @return talkData or null value
     */
    public TalkData getEmoticonData(TalkData talkData) {
        // Returns the stored element that indexOf matched through equals, or null when absent or
        // not a TalkData.
        int index = getIndexOfEmoticon(talkData);
        if (index != -1) {
            return emoticonDataList.get(index);
        }

        return null;
    }

    /**
     * TalkData 에 해당하는 emoticon 리스트 데이터를 반환한다.
     * @return emotionList
     */
    public ArrayList<TalkData> getEmoticonList() {
        // Returns the internal list itself; removing from it directly breaks alignment with the
        // view lists.
        return emoticonDataList;
    }

    /**
     * 지정된 value 의 EmoticonMsgView 를 가져온다.
     * @param index EmoticonMsgView 가 위치한 리스트의 index 값
     * @return 지정된 index 의 EmoticonMsgView 객체
     */
    public EmoticonMsgView getEmoticonMsgView(int index) {
        try {
            // Returns null instead of throwing for an invalid index.
            return emoticonMsgViewList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * EmoticonView 에 해당하는 emoticonMsgView 를 가져온다.
     * @param emoticonView 확인하고자 하는 EmoticonView
     * @return emoticonMsgview
     */
    public EmoticonMsgView getEmoticonMsgView(EmoticonView emoticonView) {
        try {
            int indexOfEmoticonView = getIndexOfEmoticonView(emoticonView);
            if (indexOfEmoticonView == -1) {
                Logger.e(logTag, "getEmoticonMsgView() index: " + indexOfEmoticonView);
                return null;
            }
            // The index is looked up again here, giving the same value as the check above.
            return getEmoticonMsgView(getIndexOfEmoticonView(emoticonView));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * emoticonMsgviewList 를 반환한다.
     * @return emoticonMsgView
     */
    public ArrayList<EmoticonMsgView> getEmoticonMsgViewList() {
        return emoticonMsgViewList;
    }


    /**
     * EmoticonView 리스트에서 원하는 위치의 EmoticonView 를 반환한다.
     * @param index EmoticonView 위치값(index)
     * @return emoticonView
     */
    public EmoticonView getEmoticonView(int index) {
        try {
            // Returns null instead of throwing for an invalid index.
            return emoticonViewList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * emoticonViewList 의 갯수를 반환한다.
     * @return emoticonViewList count
     */
    public int getEmoticonViewCount() {
        try {
            return emoticonViewList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * emoticonViewList 를 반환한다.
     * @return emoticonViewList
     */
    public ArrayList<EmoticonView> getEmoticonViewList() {
        return emoticonViewList;
    }

    /**
     * 지정된 emoticondata(talkdata)의 index 값을 확인한다.
     * @param baseFrameData 확인을 위한 BaseFrameData
     * @return 값이 있으면 해당 index, 없거나 TalkData 가 아니면 -1
     */
    public int getIndexOfEmoticon(BaseFrameData baseFrameData) {
        int index = -1;
        // Only TalkData is searched; any other frame data returns -1.
        if (baseFrameData instanceof TalkData) {
            index = emoticonDataList.indexOf(baseFrameData);
        }
        return index;
    }

    /**
     * 지정된 EmoticonMsgView 가 어떤 index 값에 있는지 가져온다.
     * @param emoticonMsgView 확인하고자 하는 EmoticonMsgView
     * @return EmoticonMsgView 가 있는 emoticonMsgViewList 의 index 값
     */
    public int getIndexOfEmoticonMsgView(EmoticonMsgView emoticonMsgView) {
        return emoticonMsgViewList.indexOf(emoticonMsgView);
    }

    /**
     * 지정된 emoticonView 가 몇번째 index 에 있는지 확인한다.
     * @param emoticonView 확인하고자 하는 emoticonView
     * @return index 값
     */
    public int getIndexOfEmoticonView(EmoticonView emoticonView) {
        return emoticonViewList.indexOf(emoticonView);
    }

    /**
     * 저장된 talkData 를 반환한다.
     * @return talkData
     */
    public TalkData getTalkWithMeTalkData() {
        return talkWithMeTalkData;
    }

    /**
     * 전체 emoticon 을 숨긴다.
     */
    public void hideAllEmoticon() {
        if (emoticonViewList == null)
            return;

        // The counterpart of showAllEmoticon: hides each view, stops its frame animation and hides
        // its bubble.
        for (EmoticonView emoticonView : emoticonViewList) {
            emoticonView.setVisibility(View.GONE);
            emoticonView.stopAnimationDrawable();
            hideEmoticonMsg(emoticonView);
        }
    }

    /**
     * 전체 emoticon 말풍선을 숨긴다.
     */
    public void hideAllEmoticonMsg() {
        if (emoticonMsgViewList == null)
            return;

        // Only visibility changes; each bubble's show flag is kept, so showAllEmoticonMsg(true)
        // can restore them.
        for (EmoticonMsgView emoticonMsgView : emoticonMsgViewList) {
            emoticonMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * 지정된 EmoticonView 의 EmoticonMsgView 를 감춘다.
     * @param emoticonView 감추고자 하는 emoticon
     */
    public void hideEmoticonMsg(EmoticonView emoticonView) {
        try {
            FrameLayout emoticonMsgView = getEmoticonMsgView(emoticonView);
            if (emoticonMsgView == null)
                return;

            emoticonMsgView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 밀기에서 제외할 이모티콘 index 리스트를 초기화한다.
     */
    public void initPushExcludeIndex() {
        // Creates a new empty list, discarding the exclusions from any previous push pass.
        pushExcludeIndexes = new ArrayList<Integer>();
    }

    /**
     * 모든 이모티콘의 애니메이션 rect 를 초기화한다.
     */
    public void initRectByAnimation() {
        for (EmoticonView emoticon : emoticonViewList) {
            // Clears the rect each view stored through setRectByAnimation.
            emoticon.setRectByAnimation(null);
        }
    }

    /**
     * DisplayStatus 에 따라 상태바 영역을 가려야 하는지 판단해서 변경값을 처리하도록 함.
     *
     * @param status 결정 할 수 있는 상태값
     */
    public void onChangeDisplayStatus(StatusBarkCheckView.DisplayStatus status) {
        // The bottom bound is refreshed before the empty check, so it stays current even when
        // there are no views.
        standardBottom = HeyUpUtil.getInstance().getCoordinateAreaHeight();
        if (Utils.isEmpty(emoticonViewList)) {
            return;
        }
        for (EmoticonView emoticon : emoticonViewList) {
            emoticon.onChangeDisplayStatus(status);
        }
    }

    /**
     * 전달된 view 를 다른 이모티콘이 먹는다.
     * @param emoticonView 먹히는 emoticon view
     */
    public void processJoinEmoticon(EmoticonView emoticonView) {
        // Joining needs another emoticon to absorb.
        if (getEmoticonViewCount() < 2) {
            Logger.e(logTag, "to joinEmoticon, neeed 2 more then emoticon~");
            return;
        }

        // Bubbles are hidden before the views shrink into the target.
        hideAllEmoticonMsg();

        startJoinAnimation(emoticonView);
    }

    /**
     * 이모티콘 상하좌우에 말줄임 처리(반이하로 사라지게) 필요한 값을 확인한다.
     * @param emoticonView euqals search this emoticon view
     * @return Edge direction value(None:관련 없음, 나머지 값은 그에 맞는 영역)
     */
    public EdgeDirection processMoveEdge(EmoticonView emoticonView) {

        // The tag carries the view's edge state: None means normal size, and any other value means
        // small. A null tag is not None, so it takes the small-size branch.
        EdgeDirection edgeDirection = (EdgeDirection) emoticonView.getTag();
        EdgeDirection moveEdge = EdgeDirection.None;

        // The standard-area origin is tested against the standard bounds, not the larger drawn
        // window.
        int curX = emoticonView.getStdX();
        int curY = emoticonView.getStdY();

        int standardHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();
        int standardWidth = HeyUpUtil.getInstance().getDisplayWidth();

        Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = emoticonView.getEmoticonSizeInfo();
        int emoticonStdAreaWidth = HeyUpUtil.getInstance().getEmoticonStdAreaWith();
        int emoticonStdAreaHeight = HeyUpUtil.getInstance().getEmoticonStdAreaHeight();
        int emoticonStdWidth = emoticonSizeInfo.width;
        int emoticonStdHeight = emoticonSizeInfo.height;
        int smallEmoticonWidth = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
        int smallEmoticonHeight = HeyUpUtil.getInstance().getSmallEmoticonHeight();
        // Drawn size minus small size; half of it offsets the window so the small image lands in
        // the edge slot.
        int emoticonStdWidthDiff = emoticonStdWidth - smallEmoticonWidth;
        int emoticonStdHeightDiff = emoticonStdHeight - smallEmoticonHeight;
        int emoticonStdAreaWidthDiff = emoticonStdAreaWidth - smallEmoticonWidth;
        int emoticonStdAreaHeightDiff = emoticonStdAreaHeight - smallEmoticonHeight;

        int toX;
        int toY;

        // 일반 사이즈 이모티콘일 경우
        if (edgeDirection == EdgeDirection.None) {
            // Corners are tested before single sides; the first match wins. With std 200x200,
            // small 60x60 (diff 140) and a 1080-wide screen, a left snap gives toX = -20 - 70 =
            // -90, and a right snap gives toX = 1080 - 40 - 70 = 970.
            if (curX < standardLeft && curY < standardTop) {
                Logger.d(logTag, "Move to left and top");
                moveEdge = EdgeDirection.LeftTop;

                toX = -smallEmoticonWidth / 3 - emoticonStdWidthDiff / 2;
                toY = -smallEmoticonHeight / 3 - emoticonStdHeightDiff / 2;
            } else if (curX + emoticonStdAreaWidth > standardRight && curY < standardTop) {
                Logger.d(logTag, "Move to right and top");
                moveEdge = EdgeDirection.RightTop;

                toX = standardWidth - smallEmoticonWidth / 3 * 2 - emoticonStdHeightDiff / 2;
                toY = -smallEmoticonHeight / 3 - emoticonStdHeightDiff / 2;
            } else if (curX < standardLeft && curY + emoticonStdAreaWidth > standardBottom) {
                Logger.d(logTag, "Move to left and bottom");
                moveEdge = EdgeDirection.LeftBottom;

                toX = -smallEmoticonWidth / 3 - emoticonStdWidthDiff / 2;
                toY = standardHeight - smallEmoticonHeight / 3 * 2 - emoticonStdHeightDiff / 2;
            } else if (curX + emoticonStdAreaWidth > standardRight && curY + emoticonStdAreaWidth > standardBottom) {
                Logger.d(logTag, "Move to right and bottom");
                moveEdge = EdgeDirection.RightBottom;

                toX = standardWidth - smallEmoticonWidth / 3 * 2 - emoticonStdHeightDiff / 2;
                toY = standardHeight - smallEmoticonHeight / 3 * 2 - emoticonStdHeightDiff / 2;
            } else if (curX < standardLeft) {
                Logger.d(logTag, "Move to left");
                moveEdge = EdgeDirection.Left;

                toX = -smallEmoticonWidth / 3 - emoticonStdWidthDiff / 2;
                toY = emoticonView.getLastY();
            } else if (curX + emoticonStdAreaWidth > standardRight) {
                Logger.d(logTag, "Move to right");
                moveEdge = EdgeDirection.Right;
                toX = standardWidth - smallEmoticonWidth / 3 * 2 - emoticonStdHeightDiff / 2;
                toY = emoticonView.getLastY();
            } else if (curY < standardTop) {
                Logger.d(logTag, "Move to top");
                moveEdge = EdgeDirection.Top;
                toX = emoticonView.getLastX();
                toY = -smallEmoticonHeight / 3 - emoticonStdHeightDiff / 2;
            } else if (curY + emoticonStdAreaHeight > standardBottom) {
                Logger.d(logTag, "Move to bottom");
                moveEdge = EdgeDirection.Bottom;
                toX = emoticonView.getLastX();
                toY = standardHeight - smallEmoticonHeight / 3 * 2 - emoticonStdHeightDiff / 2;
            } else {
                Logger.d(logTag, "no border area");
                // Inside all bounds: returns None without moving the view.
                return moveEdge;
            }
        } else { // 작은 사이즈 이모티콘일 경우
            // For small views, the small image area is tested, widened by half the difference
            // between the standard area and the small size. The targets use the same -w/3, -h/6
            // and 5/6 slots as getPushedRect.
            if ((curX - emoticonStdAreaWidthDiff / 2) < standardLeft && (curY - emoticonStdAreaHeightDiff / 2) < standardTop) {
                Logger.d(logTag, "small size - Move to left and top");
                moveEdge = EdgeDirection.LeftTop;

                toX = -smallEmoticonWidth / 3;
                toY = -smallEmoticonHeight / 6;
            } else if ((curX + smallEmoticonWidth + emoticonStdAreaWidthDiff / 2) > standardRight && (curY - emoticonStdAreaHeightDiff / 2) < standardTop) {
                Logger.d(logTag, "small size - Move to right and top");
                moveEdge = EdgeDirection.RightTop;

                toX = standardWidth - smallEmoticonWidth / 3 * 2;
                toY = -smallEmoticonHeight / 6;
            } else if ((curX - emoticonStdAreaWidthDiff / 2) < standardLeft && (curY + smallEmoticonHeight + emoticonStdAreaHeightDiff / 2) > standardBottom) {
                Logger.d(logTag, "small size - Move to left and bottom");
                moveEdge = EdgeDirection.LeftBottom;

                toX = -smallEmoticonWidth / 3;
                toY = standardHeight - smallEmoticonWidth / 6 * 5;
            } else if ((curX + smallEmoticonWidth + emoticonStdAreaWidthDiff / 2) > standardRight && (curY + smallEmoticonHeight + emoticonStdAreaHeightDiff / 2) > standardBottom) {
                Logger.d(logTag, "small size - Move to right and bottom");
                moveEdge = EdgeDirection.RightBottom;

                toX = standardWidth - smallEmoticonWidth / 3 * 2;
                toY = standardHeight - smallEmoticonWidth / 6 * 5;
            } else if ((curX - emoticonStdAreaWidthDiff / 2) < standardLeft) {
                Logger.d(logTag, "small size - Move to left");
                moveEdge = EdgeDirection.Left;

                toY = emoticonView.getLastY();
                toX = -smallEmoticonWidth / 3;
            } else if ((curX + smallEmoticonWidth + emoticonStdAreaWidthDiff / 2) > standardRight) {
                Logger.d(logTag, "small size - Move to right");
                moveEdge = EdgeDirection.Right;

                toY = emoticonView.getLastY();
                toX = standardWidth - smallEmoticonWidth / 3 * 2;
            } else if ((curY - emoticonStdAreaWidthDiff / 2) < standardTop) {
                Logger.d(logTag, "small size - Move to top");
                moveEdge = EdgeDirection.Top;

                toY = -smallEmoticonHeight / 6;
                toX = emoticonView.getLastX();
            } else if ((curY + smallEmoticonHeight + emoticonStdAreaHeightDiff / 2) > standardBottom) {
                Logger.d(logTag, "small size - Move to bottom");
                moveEdge = EdgeDirection.Bottom;

                toY = standardHeight - smallEmoticonWidth / 6 * 5;
                toX = emoticonView.getLastX();
            } else {
                Logger.d(logTag, "small size - no border area");
                return moveEdge;
            }
        }

        // A single animation from the last position to the chosen slot; the caller receives the
        // edge so it can update the view's state.
        emoticonView.startTranslateAnimation(emoticonView.getLastX(), toX, emoticonView.getLastY(), toY);

        return moveEdge;
    }

    /**
     * 기존 기준값을 업데이트한다.
     */
    public void updateStandardCoordinate() {
        // Same values as the constructor; unlike refreshSize, it also resets left and top to 0.
        standardLeft = 0;
        standardTop = 0;
        standardRight = HeyUpUtil.getInstance().getDisplayWidth();
        standardBottom = HeyUpUtil.getInstance().getCoordinateAreaHeight();
    }
}
