package com.lanteria.yz.moudel;

/**
 * Gson target for a member's public profile: the same fields as PraDate.
 */
public class Member extends PraDate {
}
