// Stand-in for the vivo push SDK (served by no registry): called members only.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
