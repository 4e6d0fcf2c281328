// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** A marker shown for a highlighted entry. */
public interface d_2 {
    void a(z1.m_2 entry);
}
