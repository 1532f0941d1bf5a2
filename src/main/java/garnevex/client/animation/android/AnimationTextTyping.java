package garnevex.client.animation.android;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.animation.android.segment.AnimationSegmentText;

/**
 * Text typed out segment after segment over a fixed total time. {@link #setTime(int)} moves the
 * animation; the shown string is that of the latest segment that has begun.
 */
public class AnimationTextTyping {
    private final boolean loop;
    private final int length;
    private final List<AnimationSegmentText> segments = new ArrayList<>();
    private int time;

    /**
     * @param loop   whether times past {@code length} wrap around to the start
     * @param length the total time of the animation, which {@link #getPercent()} measures against
     */
    public AnimationTextTyping(boolean loop, int length) {
        this.loop = loop;
        this.length = length;
    }

    /** Appends a segment that begins where the previous one ends (at 0 for the first). */
    public void addSegmentSequential(AnimationSegmentText segment) {
        if (segments.isEmpty()) {
            segment.setBegin(0);
        } else {
            AnimationSegmentText last = segments.get(segments.size() - 1);
            segment.setBegin(last.getBegin() + last.getLength());
        }
        segments.add(segment);
    }

    public void setTime(int time) {
        this.time = loop && length > 0 ? Math.floorMod(time, length) : time;
    }

    /** The text at the current time; empty before the first segment begins. */
    public String getString() {
        AnimationSegmentText current = null;
        for (AnimationSegmentText segment : segments) {
            if (segment.getBegin() <= time) {
                current = segment;
            }
        }
        return current == null ? "" : current.getText(time);
    }

    /** Progress through the total time, 0..1. */
    public float getPercent() {
        return length <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) time / length));
    }
}
