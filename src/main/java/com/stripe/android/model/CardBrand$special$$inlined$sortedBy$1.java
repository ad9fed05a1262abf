/*
 * Orders CardBrand values by their renderingOrder field, lowest first, through an integer
 * comparison.
 */
package com.stripe.android.model;

import comparisons.IntComparisons;

import java.util.Comparator;

public final class CardBrand$special$$inlined$sortedBy$1<T> implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		return IntComparisons.compare(((CardBrand) a).renderingOrder, ((CardBrand) b).renderingOrder);
	}
}
