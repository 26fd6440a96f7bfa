// Stand-in for the Zoom SDK's internal UI command bus (us.zoom.proguard), not served: a command, i.e.
// its header and its data.
package us.zoom.proguard;

public class lb2<T> {
    final mb2 header;
    final T data;

    public lb2(mb2 header, T data) {
        this.header = header;
        this.data = data;
    }
}
