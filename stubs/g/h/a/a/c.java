// Stand-in for the callback type of a device-name lookup the app names g.h.a.a.c (not served under
// this name): told the device's names, or the error of the lookup.
package g.h.a.a;

public interface c {
    void a(d deviceInfo, Exception exception);
}
