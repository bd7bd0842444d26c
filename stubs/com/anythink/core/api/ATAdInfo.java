// Stand-in for the TopOn ads SDK: the information about a shown ad, which the app only logs.
package com.anythink.core.api;

public class ATAdInfo {
}
