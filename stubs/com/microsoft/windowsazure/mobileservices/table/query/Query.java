// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the Query
// members this app calls (field, eq, ne, and, or, orderBy, and with a query).
package com.microsoft.windowsazure.mobileservices.table.query;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain is a flat token sequence read with SQL precedence (AND binds tighter than OR), so it
 * is kept as an OR of AND-groups: or() starts a new group, and() stays in the current one.
 * Each term is {field, operator, value}; a null value never matches. and(Query) puts the other
 * query in parentheses: the current AND-group becomes one group per group of the other query, and
 * terms added after it go into each of them.
 */
public class Query {
    private final List<List<String[]>> groups = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private String field;
    /** The first of the groups the current AND-group stands for (several after and(Query)). */
    private int current;

    public Query() {
        groups.add(new ArrayList<>());
    }

    public Query field(String name) {
        field = name;
        return this;
    }

    public Query eq(String value) {
        return term("=", value);
    }

    public Query ne(String value) {
        return term("<>", value);
    }

    public Query and() {
        return this;
    }

    public Query or() {
        current = groups.size();
        groups.add(new ArrayList<>());
        return this;
    }

    /** This query AND (other). */
    public Query and(Query other) {
        List<List<String[]>> chain = new ArrayList<>(groups.subList(current, groups.size()));
        groups.subList(current, groups.size()).clear();
        for (List<String[]> group : chain) {
            for (List<String[]> otherGroup : other.groups) {
                List<String[]> both = new ArrayList<>(group);
                both.addAll(otherGroup);
                groups.add(both);
            }
        }
        return this;
    }

    public Query orderBy(String name, QueryOrder order) {
        orders.add(name + (order == QueryOrder.Ascending ? " ASC" : " DESC"));
        return this;
    }

    private Query term(String operator, String value) {
        for (List<String[]> group : groups.subList(current, groups.size())) {
            group.add(new String[]{field, operator, value});
        }
        return this;
    }

    /** SQL WHERE text ("" for no terms); values are added to args as bind parameters. */
    public String toSqlWhere(List<String> args) {
        StringBuilder sql = new StringBuilder();
        for (List<String[]> group : groups) {
            for (int i = 0; i < group.size(); i++) {
                String[] t = group.get(i);
                sql.append(i > 0 ? " AND " : sql.length() > 0 ? " OR " : "").append(t[0]).append(' ').append(t[1]);
                sql.append(t[2] == null ? " NULL" : " ?");
                if (t[2] != null) args.add(t[2]);
            }
        }
        return sql.toString();
    }

    /** SQL ORDER BY text ("" for none). */
    public String toSqlOrder() {
        return TextUtils.join(", ", orders);
    }

    /** The same query evaluated on a JSON row, with the same precedence. */
    public boolean matches(JsonObject row) {
        for (List<String[]> group : groups) {
            boolean all = true;
            for (String[] t : group) {
                JsonElement cell = row.get(t[0]);
                String value = cell == null || cell.isJsonNull() ? null
                        : cell.isJsonPrimitive() ? cell.getAsString() : cell.toString();
                if (value == null || t[2] == null || value.equals(t[2]) != t[1].equals("=")) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }
}
