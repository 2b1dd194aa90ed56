// Stand-in: the short name under which app/alerts/LiveRepository uses Firebase's Timestamp.
package g.g.c

typealias j = com.google.firebase.Timestamp
