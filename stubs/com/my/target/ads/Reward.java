// Stand-in for the myTarget SDK's Reward: what the user earned with a rewarded ad. The project's code only passes it
// on.
package com.my.target.ads;

public class Reward {
}
