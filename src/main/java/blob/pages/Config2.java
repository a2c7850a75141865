package blob.pages;

public class Config2 {
}
