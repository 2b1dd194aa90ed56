// Stands for the navigation controller that NavStateProvider hands out. Nothing calls it, so it
// has no members.
package x0.p;

public class m {
}
