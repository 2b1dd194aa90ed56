/*
 * Implementers return one object from each of two getters, which take no arguments.
 */
package app.nav.state;

public interface NavStateProvider {
    x0.p.h getNavState();
    x0.p.m getNavController();
}
