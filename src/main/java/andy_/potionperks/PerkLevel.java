/*
 * Pairs one level's price with its currency. Currency supplies the symbol placed before the cost
 * in the menu, so $ and 250 show as "$250".
 */
package andy_.potionperks;

class PerkLevel
{
	private Currency currency;
	private int cost;
	
	enum Currency
	{
		MONEY ('$'),
		TOKEN ('T');
		
		private char symbol;
		Currency(char symbol) { this.symbol = symbol; }
		char getSymbol() { return symbol; }
		
		void setSymbol(char symbol) { this.symbol = symbol; }
	}
	
	PerkLevel(Currency currency, int cost)
	{
		this.currency = currency;
		this.cost = cost;
	}
	
	Currency getCurrency() { return currency; }
	int getCost() { return cost; }
}
