package garnevex.client.animation.android.segment;

/**
 * A line of text typed out over a span of animation time: nothing before {@link #getBegin()}, the
 * whole line from {@code begin + length} on, and a growing prefix in between.
 */
public class AnimationSegmentText {
    private final String text;
    private int begin;
    private int length;

    public AnimationSegmentText(String text, int begin, int length) {
        this.text = text;
        this.begin = begin;
        this.length = length;
    }

    /** Sets the length so each character takes {@code time} to type; at least 1. */
    public AnimationSegmentText setLengthPerCharacter(double time) {
        this.length = Math.max(1, (int) Math.round(text.length() * time));
        return this;
    }

    /** The part of the line typed by {@code time}. */
    public String getText(int time) {
        int elapsed = time - begin;
        if (elapsed <= 0) {
            return "";
        }
        if (elapsed >= length) {
            return text;
        }
        // e.g. 10 characters over 20 ticks: 7 ticks in shows the first 3
        return text.substring(0, (int) ((long) text.length() * elapsed / length));
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = Math.max(1, length);
    }
}
