// Stands for the navigation state that NavStateProvider hands out. Nothing reads it, so it has
// no members.
package x0.p;

public class h {
}
