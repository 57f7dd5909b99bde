package net.lucode.hackware.magicindicator.abs;

/** Stand-in for net.lucode.hackware.magicindicator.abs.IPagerNavigator (not served by any registry): follows the pager. */
public interface IPagerNavigator {

    void onPageSelected(int position);
}
