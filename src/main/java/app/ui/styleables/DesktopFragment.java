/*
 * Empty fragment that adds nothing to the base Fragment behavior.
 */
package app.ui.styleables;

import androidx.fragment.app.Fragment;

public class DesktopFragment extends Fragment {}
