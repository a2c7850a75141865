/*
 * Carries a list of integer indices giving a new order, initially empty.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class RearrangeIdcasDto {
    @FieldBinding
    public List<Integer> newIndices = new ArrayList<>();
}
