/* Stand-in for EasyNavigationBar, which no registry serves: the app only names the type of an unused field. */
package com.next.easynavigation.view;

public class EasyNavigationBar {
}
